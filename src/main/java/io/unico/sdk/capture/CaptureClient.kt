package io.unico.sdk.capture

interface CaptureClient {
    fun initialize()
}
