package io.unico.sdk.capture

/** A frame that a [Renderer] hands out. */
interface Frame
