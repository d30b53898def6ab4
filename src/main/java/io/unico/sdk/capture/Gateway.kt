package io.unico.sdk.capture

interface Gateway {
    /** Sends [body] to [url]; returns the answer read as [responseType], or the [CheckError] it failed with. */
    suspend fun <T> fetch(url: String, body: Any, responseType: Class<T>): Any?
}
