package io.unico.sdk.capture

/** Tells whether a point of the preview lies inside the capture frame. */
fun interface PositionChecker {
    fun isInside(x: Float, y: Float): Boolean
}
