package io.unico.sdk.capture

interface MetadataReader {
    fun readValue(sdkValue: MetadataEntry): String
}
