package io.unico.sdk.capture

/** The source a [DelegatingCaptureHandler] hands each request to. */
interface CaptureRequestResolver {
    fun resolve(request: CaptureRequest): CaptureResponse
}
