/* Stand-in for the liveness SDK's frame handling (not shipped): it hands each camera frame to its listener and analyses none. */
package io.unico.liveness.sdk.media

import android.media.Image

open class ImageHandler(private val onImageAvailableListener: OnImageAvailableListener) {

    /** The camera sensor's rotation, in degrees. */
    enum class Orientation(val value: Int) { DEGREES_0(0), DEGREES_90(90), DEGREES_180(180), DEGREES_270(270) }

    fun interface OnImageAvailableListener {
        fun onImageAvailable(image: Image)
    }

    interface ErrorHandler {
        fun onError(e: Exception)
    }

    fun handleImage(image: Image) = onImageAvailableListener.onImageAvailable(image)
}
