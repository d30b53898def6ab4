package io.unico.sdk.capture

interface TokenSource {
    suspend fun fetchToken(): String?
}
