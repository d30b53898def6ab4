package io.unico.sdk.capture

interface StringProvider {
    val cachedValue: String?

    suspend fun fetch(): String
}
