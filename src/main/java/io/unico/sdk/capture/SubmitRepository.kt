package io.unico.sdk.capture

/** Sends a capture request to the server with its headers and the auth token. */
fun interface SubmitRepository {
    suspend fun submit(headers: Map<String, String>, request: CaptureRequest, authToken: String): SubmitResult
}
