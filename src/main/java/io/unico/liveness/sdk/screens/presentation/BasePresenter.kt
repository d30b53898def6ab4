/* Stand-in for the liveness session (not shipped: face analysis, the actions and their checks, the session journal): it records while the actions run and analyses no frame, so no action is ever passed. */
package io.unico.liveness.sdk.screens.presentation

import android.content.Context
import android.util.Size
import android.util.SizeF
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.logging.OzLogger
import io.unico.liveness.sdk.media.ImageHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.io.File

internal abstract class BasePresenter(
    protected val livenessView: LivenessMVPContract.View,
    coroutineScope: CoroutineScope,
    config: OzConfig,
) : LivenessMVPContract.Presenter, ImageHandler.ErrorHandler {

    protected var orientation = ImageHandler.Orientation.DEGREES_0
    protected var livenessInspector: Job? = null
    protected val onImageAvailableListener = ImageHandler.OnImageAvailableListener { }
    private var videoFile: File? = null
    private var videoSize: Size? = null

    abstract fun startRecording()

    abstract fun stopRecording(isCancel: Boolean, message: String)

    override fun startLiveness(context: Context, actions: List<OzAction>) {
        OzLogger.log(TAG, "actions: $actions")
        startRecording()
    }

    override fun switchDebugVisualization(allow: Boolean) {}

    override fun restartCurrentAction() {}

    override fun onDestroy() = stopRecording(isCancel = true, message = "screen closed")

    override fun onError(e: Exception) = OzLogger.logError(e.message)

    protected fun setVideoFile(file: File) {
        videoFile = file
    }

    protected fun setVideoSize(size: Size) {
        videoSize = size
    }

    protected fun logRecordStarted(startTime: Long) =
        OzLogger.log(TAG, "recording $videoSize to ${videoFile?.name} in ${System.currentTimeMillis() - startTime} ms")

    protected fun logRecordFinished(message: String) = OzLogger.log(TAG, "recording finished: $message")

    protected fun logCameraCharacteristics(
        context: Context,
        cameraRotation: Int,
        sensorSize: SizeF?,
        focusLengths: FloatArray?,
        mainResolution: Size,
        availableResolution: Array<Size>,
        frontCamera: Boolean,
        startTime: Long,
    ) = OzLogger.log(
        TAG,
        "camera: rotation $cameraRotation, sensor $sensorSize, focal lengths ${focusLengths?.toList()}, " +
            "$mainResolution of ${availableResolution.toList()}, front $frontCamera, " +
            "opened in ${System.currentTimeMillis() - startTime} ms",
    )

    private companion object {
        const val TAG = "OzLivenessSDK"
    }
}
