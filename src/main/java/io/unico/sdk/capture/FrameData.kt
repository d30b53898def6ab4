package io.unico.sdk.capture

/** One camera frame: its bytes and its size. */
class FrameData(private val data: ByteArray, private val width: Int, private val height: Int) {
    fun data(): ByteArray = data

    fun width(): Int = width

    fun height(): Int = height
}
