package io.unico.sdk.capture

/** Refers to JSON content by the target whose id loads it (see [UnicoJsonMapper.parse]). */
class ContentReference(private val target: Target) {
    fun getTarget(): Target = target

    class Target(private val id: String) {
        fun getId(): String = id
    }
}
