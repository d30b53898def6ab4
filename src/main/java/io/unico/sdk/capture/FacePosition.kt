package io.unico.sdk.capture

/** Where the face stands in the preview. */
class FacePosition(private val x: Float, private val y: Float) {
    fun x(): Float = x

    fun y(): Float = y
}
