package io.unico.sdk.capture

interface SerializableEntry {
    fun toMap(): Map<String, Any?>
}
