package io.unico.sdk.capture

/** The time that the records are stamped with. */
object TimeProvider {
    @JvmStatic
    fun now(): Long = System.currentTimeMillis()
}
