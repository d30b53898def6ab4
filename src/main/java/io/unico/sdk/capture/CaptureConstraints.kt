package io.unico.sdk.capture

class CaptureConstraints(private val config: ConstraintsConfig)
