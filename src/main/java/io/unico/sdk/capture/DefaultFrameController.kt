package io.unico.sdk.capture

class DefaultFrameController(
    private val searchProvider: SearchProvider,
    private val settings: FrameSettings,
) : FrameController
