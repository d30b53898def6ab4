package io.unico.sdk.capture

fun interface FrameChecker {
    fun isFrameAccepted(data: ByteArray, width: Int, height: Int): Boolean
}
