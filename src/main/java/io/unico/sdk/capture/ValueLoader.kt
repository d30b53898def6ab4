package io.unico.sdk.capture

interface ValueLoader {
    suspend fun load(): LoadedValue
}
