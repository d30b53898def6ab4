package io.unico.sdk.capture

/** An application metadata entry: its key and the value used when it is absent. */
interface MetadataEntry {
    fun metadataKey(): String

    fun defaultValue(): String
}
