package io.unico.sdk.capture

/** The selfie frame worked out from the first camera frame: the screen, its scale and the face's limits. */
data class FrameGeometry(
    val screenWidth: Float,
    val screenHeight: Float,
    val widthScale: Float,
    val minFaceSize: Float,
    val maxFaceSize: Float,
    val frameEnd: Float,
    val frameStart: Float
)
