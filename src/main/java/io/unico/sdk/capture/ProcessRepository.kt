package io.unico.sdk.capture

/** Processes a Base64 payload. */
interface ProcessRepository {
    suspend fun process(payloadBase64: String): Any?
}
