package io.unico.sdk.capture

class ImageStateLoader(private val request: LayoutRequest) : ImageState
