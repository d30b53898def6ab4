package io.unico.sdk.capture

class AppendUseCase(private val service: CaptureService)
