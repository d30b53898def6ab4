package io.unico.sdk.capture

class DelegatingCaptureHandler(
    private val source: CaptureSource,
) : CaptureHandler {
    override fun handle(fopType: CaptureRequest): CaptureResponse {
        return source.resolve(fopType)
    }
}
