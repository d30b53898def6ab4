package io.unico.sdk.capture

class FocusedRect(private val transform: TransformProvider)
