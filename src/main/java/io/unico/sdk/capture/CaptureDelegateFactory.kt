package io.unico.sdk.capture

interface CaptureDelegateFactory {
    fun createDelegate(): CaptureDelegate
}
