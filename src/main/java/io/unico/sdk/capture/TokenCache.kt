package io.unico.sdk.capture

interface TokenCache {
    fun cachedToken(): String?
}
