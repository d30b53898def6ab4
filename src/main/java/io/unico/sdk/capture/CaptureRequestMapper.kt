package io.unico.sdk.capture

/** Builds the request that sends a capture from its token, its data and the session it belongs to. */
fun interface CaptureRequestMapper {
    fun map(token: String, captureData: CaptureData, sessionId: String): CaptureRequest
}
