package io.unico.sdk.capture

class CaptureView(private val engine: CaptureEngine)
