package io.unico.sdk.capture

class DelegatingCaptureHandler(
    private val source: CaptureRequestResolver,
) : CaptureHandler {
    override fun handle(fopType: CaptureRequest): CaptureResponse {
        return source.resolve(fopType)
    }
}
