package io.unico.sdk.capture

/** Rendering over the registered [CaptureService]. */
class RenderingUseCase(private val service: CaptureService)
