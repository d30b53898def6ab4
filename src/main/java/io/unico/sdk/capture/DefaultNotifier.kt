package io.unico.sdk.capture

/** The [Notifier] over the registered [FlingHandler] and [FaceRect]. */
class DefaultNotifier(private val flingHandler: FlingHandler, private val faceRect: FaceRect) : Notifier
