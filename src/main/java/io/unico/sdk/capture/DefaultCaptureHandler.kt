package io.unico.sdk.capture

/** The handler [FocusProvider] gives when no source is wired in: every request gets an empty response. */
class DefaultCaptureHandler : CaptureHandler {
    override fun handle(request: CaptureRequest): CaptureResponse {
        return CaptureResponse()
    }
}
