package io.unico.sdk.capture

interface CaptureHandler {
    fun handle(request: CaptureRequest): CaptureResponse
}
