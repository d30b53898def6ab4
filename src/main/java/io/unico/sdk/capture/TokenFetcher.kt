package io.unico.sdk.capture

interface TokenFetcher {
    suspend fun fetch(): Response

    /** A freshly fetched token. */
    class Response(private val token: String) {
        fun token(): String = token
    }
}
