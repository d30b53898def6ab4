package io.unico.sdk.capture

/** Takes a selfie with the given parameters. */
interface SelfieCaptureRepository {
    suspend fun capture(params: SelfieCaptureParams): CaptureResult<Any>
}
