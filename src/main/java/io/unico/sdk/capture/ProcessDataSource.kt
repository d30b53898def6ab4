package io.unico.sdk.capture

/** Sends a Base64 payload. */
interface ProcessDataSource {
    suspend fun send(payloadBase64: String): Any?
}
