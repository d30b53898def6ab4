package io.unico.sdk.capture

/** Where the remote response is requested from. */
interface ApiConfiguration {
    fun resolveUrl(): String
}
