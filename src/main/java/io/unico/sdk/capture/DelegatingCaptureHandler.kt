/*
 * Answers each capture request by handing it straight to the injected resolver.
 */
package io.unico.sdk.capture

class DelegatingCaptureHandler(
    private val source: CaptureRequestResolver,
) : CaptureHandler {
    override fun handle(request: CaptureRequest): CaptureResponse {
        return source.resolve(request)
    }
}
