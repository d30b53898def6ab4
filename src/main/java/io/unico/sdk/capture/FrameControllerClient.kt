package io.unico.sdk.capture

class FrameControllerClient(private val controller: FrameController)
