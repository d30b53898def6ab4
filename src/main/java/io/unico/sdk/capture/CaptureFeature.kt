package io.unico.sdk.capture

/** Tells whether the frames are checked before they are taken. */
fun interface CaptureFeature {
    fun isFrameCheckEnabled(): Boolean
}
