package io.unico.sdk.capture

/**
 * The camera preview as the face checks read it: its width and height, the face frame's bounds
 * (left, top, right, bottom) and the scale from image to preview units, read through [setY].
 */
class setPresenter(
    private val previewWidth: Float,
    private val previewHeight: Float,
    private val frameLeft: Float,
    private val frameTop: Float,
    private val frameRight: Float,
    private val frameBottom: Float,
    private val scale: Float
) {
    fun iAcessoBioSelfie(): Float = previewWidth

    fun getDrawableState(): Float = previewHeight

    fun setX(): Float = frameLeft

    fun indexOfChild(): Float = frameTop

    fun dispatchDisplayHint(): Float = frameRight

    fun setMaxEms(): Float = frameBottom

    companion object {
        @JvmStatic
        fun setY(args: Array<Any?>, opCode: Int, scratch0: Int, scratch1: Int): Any? = (args[0] as setPresenter).scale
    }
}
