package io.unico.sdk.capture

class CaptureWrapper(private val view: CaptureView)
