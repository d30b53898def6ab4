/* Stand-in for the liveness SDK's video recorder (not shipped; encoding the camera's frames is a device's work): frames go to the listener, and a recording keeps an empty file. */
package io.unico.liveness.sdk.media

import io.unico.liveness.sdk.customization.OzConfig
import java.io.File

class ImageCapture(
    cameraResolutionWidth: Int,
    cameraResolutionHeight: Int,
    config: OzConfig,
    orientation: Boolean,
    onImageAvailableListener: OnImageAvailableListener,
) : ImageHandler(onImageAvailableListener) {

    fun recordVideo(videoFile: File, videoBitRate: Int, frameRate: Int, videoRotation: Int, errorHandler: ErrorHandler) =
        Recorder(videoFile)

    /** A recording into [videoFile]; no frame is encoded. */
    class Recorder(val videoFile: File) {
        fun release() {}
    }
}
