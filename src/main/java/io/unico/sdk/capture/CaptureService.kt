package io.unico.sdk.capture

interface CaptureService {
    fun initialize()
}
