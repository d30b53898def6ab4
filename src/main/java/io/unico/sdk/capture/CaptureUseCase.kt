package io.unico.sdk.capture

class CaptureUseCase(private val repository: CaptureRepository)
