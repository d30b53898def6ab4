package io.unico.sdk.capture

interface StructureSource {
    fun toMap(): Map<String, Any>
}
