package io.unico.sdk.capture

interface CaptureHandler {
    fun handle(fopType: CaptureRequest): CaptureResponse
}
