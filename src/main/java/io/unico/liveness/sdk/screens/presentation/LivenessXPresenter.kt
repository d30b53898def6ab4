/*
 * Runs a CameraX liveness capture that shows a preview, feeds YUV frames to an analyzer, and
 * records those frames into an mp4 file through ImageCapture. bind shows the preview view and
 * calls openCamera. openCamera resolves the camera provider asynchronously, picks the capture size
 * for the chosen lens, and binds the preview and analyzer to the view's lifecycle. startRecording
 * and stopRecording share the isRecording flag and the videoRecorder reference, and onDestroy also
 * releases that recorder.
 */
package io.unico.liveness.sdk.screens.presentation

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.View
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import io.unico.liveness.sdk.core.CoreInternal
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.emulator_checker.EmulatorChecker
import io.unico.liveness.sdk.core.emulator_checker.EmulatorCheckerImpl
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.databinding.ActivityActionBinding
import io.unico.liveness.sdk.logging.JournalEntry
import io.unico.liveness.sdk.logging.OzLogger
import io.unico.liveness.sdk.media.ImageCapture
import io.unico.liveness.sdk.media.ImageHandler
import io.unico.liveness.sdk.screens.ResolutionHelper
import io.unico.liveness.sdk.system.DeviceInfo
import io.unico.liveness.sdk.system.FileHelper
import io.unico.liveness.sdk.utils.gson
import io.unico.liveness.sdk.utils.reversed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so instances come from create, which keeps the default emulator
 * checker and the SDK-wide config.
 */
internal class LivenessXPresenter private constructor(
    livenessView: LivenessMVPContract.View,
    private val coroutineScope: CoroutineScope,
    private val emulatorChecker: EmulatorChecker = EmulatorCheckerImpl(),
    private val config: OzConfig = OzLivenessSDK.config,
) : BasePresenter(
    livenessView = livenessView,
    coroutineScope = coroutineScope,
    config = config,
) {

    /**
     * Atomic flag that turns repeated start or stop calls into no-ops.
     */
    private val isRecording = AtomicBoolean(false)
    /**
     * One thread runs both the camera provider listener and the frame analyzer, so frames are
     * handled one at a time; onDestroy shuts it down.
     */
    private val cameraExecutor = Executors.newSingleThreadExecutor()
    override var previewSize: Size? = null

    private var videoRecorder: ImageCapture.Recorder? = null
    /**
     * Stays 640x480 when no camera id matches the selected lens facing.
     */
    private var defaultCaptureSize = Size(640, 480)
    /**
     * Lazy, so the instance reads defaultCaptureSize when it is first used; in openCamera that
     * first use comes after the size is updated for the chosen lens.
     */
    private val imageCapture by lazy {
        ImageCapture(
            cameraResolutionWidth = defaultCaptureSize.width,
            cameraResolutionHeight = defaultCaptureSize.height,
            config = config,
            orientation = false,
            onImageAvailableListener = onImageAvailableListener
        )
    }
    @Volatile
    override var shutDowned: Boolean = false

    override fun startRecording() {
        // When a recording is already running, only the closing log line runs.
        if (!isRecording.get()) {
            OzLogger.log(TAG, "start record media recorder before")
            val startRecordingTime = System.currentTimeMillis()
            val file = FileHelper.initFile(
                context = CoreInternal.context,
                name = UUID.randomUUID().toString() + ".mp4",
            )
            setVideoFile(file)
            // The frame rate is fixed at 30, and the rotation comes from the sensor orientation
            // that openCamera found (or the inherited default). Recorder errors are reported back
            // to this presenter.
            videoRecorder = imageCapture.recordVideo(
                videoFile = file,
                videoBitRate = config.bitrate,
                frameRate = 30,
                videoRotation = orientation.value,
                errorHandler = this
            )
            // The flag is set only after recordVideo returns, so if recordVideo throws, the flag
            // stays false and a later call tries again.
            isRecording.set(true)
            logRecordStarted(startRecordingTime)
        }
        OzLogger.log(TAG, "start record media recorder after")
    }

    override fun stopLiveness() {
        // Any exception from release is swallowed; the flag and the recorder reference are left as
        // they are.
        runCatching {
            videoRecorder?.release()
        }
    }

    override fun stopRecording(
        isCancel: Boolean,
        message: String,
    ) {
        // Returns without logging when no recording is active.
        if (!isRecording.get()) {
            return
        }
        // Both branches run this lambda. Release errors are swallowed here, so clearing the
        // reference and the flag still happens.
        val stopRecordingHandler = {
            OzLogger.log(TAG, "stop record media recorder before")
            runCatching { videoRecorder?.release() }
            videoRecorder = null
            isRecording.set(false)
            OzLogger.log(TAG, "stop record media recorder after")
            logRecordFinished(message)
        }
        // On cancel, the inspector is cancelled before the recorder stops. If cancel throws, the
        // exception is only logged and the handler is skipped, so isRecording stays true.
        if (isCancel) {
            try {
                livenessInspector?.cancel()
                stopRecordingHandler.invoke()
            } catch (e: Exception) {
                OzLogger.log(TAG, "error in stopRecord (cancelling): " + e.message)
            }
        } else {
            // Outside of a cancel, a failure is passed to onError instead of being only logged.
            try {
                stopRecordingHandler.invoke()
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    override fun bind(
        binding: ActivityActionBinding,
        context: Context,
    ) {
        // Hides the other preview view so that only the CameraX PreviewView is visible.
        binding.preview.visibility = View.GONE
        binding.previewX.visibility = View.VISIBLE
        openCamera(binding.previewX, context)
    }

    private fun openCamera(
        previewView: PreviewView,
        context: Context,
    ) {
        val startTime = System.currentTimeMillis()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)

        // The listener runs on cameraExecutor and switches to the main thread for the camera
        // setup.
        cameraProviderFuture.addListener({
            coroutineScope.launch(Dispatchers.Main) {
                val cameraProvider = withContext(Dispatchers.IO) {
                    cameraProviderFuture.get()
                }

                val camerasInfo = cameraProvider.availableCameraInfos.map {
                    Camera2CameraInfo.from(it)
                }
                // Stops the setup when the provider reports no cameras; checkCamera has already
                // shut the view down.
                if (!checkCamera(camerasInfo)) return@launch

                val preview = Preview.Builder()
                    .build()
                    .also {
                        it.setSurfaceProvider(previewView.surfaceProvider)
                    }
                // useMainCamera selects the back camera; otherwise the front camera is used.
                val cameraPickerByFacing = when {
                    config.useMainCamera -> CameraSelector.DEFAULT_BACK_CAMERA
                    else -> CameraSelector.DEFAULT_FRONT_CAMERA
                }

                val cameraManager =
                    context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

                // Capture size comes from the first camera with the selected lens facing
                cameraManager.cameraIdList.firstOrNull { cameraId ->
                    val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                    val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                    facing == cameraPickerByFacing.lensFacing
                }?.let { cameraId ->
                    val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                    val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    // If the stream map is missing, null sizes are passed to ResolutionHelper.
                    val supportedSizes = map?.getOutputSizes(ImageFormat.YUV_420_888)
                    defaultCaptureSize = ResolutionHelper.getOptimalVideoSize(supportedSizes, config.resolution)
                }
                // The video size is set before the analyzer and recorder are built from
                // defaultCaptureSize.
                setVideoSize(defaultCaptureSize)
                // KEEP_ONLY_LATEST drops frames while the analyzer is busy, so the recorder only
                // receives the newest frame.
                val imageAnalyzer = ImageAnalysis.Builder()
                    .setTargetResolution(defaultCaptureSize.reversed())
                    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                    .also {
                        it.setAnalyzer(
                            cameraExecutor,
                            PodiumImageAnalyzer(imageCapture)
                        )
                    }

                try {
                    // Clears any earlier bindings, so that calling bind again rebinds the camera
                    // cleanly.
                    cameraProvider.unbindAll()

                    // Casts the view to LifecycleOwner; a failed cast lands in the catch below and
                    // shuts the view down with code 5.
                    val camera = cameraProvider.bindToLifecycle(
                        livenessView as LifecycleOwner,
                        cameraPickerByFacing,
                        preview,
                        imageAnalyzer
                    )

                    val cameraRotation = camera.cameraInfo.sensorRotationDegrees
                    // orientation changes only when the sensor rotation matches an Orientation
                    // value; otherwise the previous value stays.
                    ImageHandler.Orientation.values().find {
                        it.value == cameraRotation
                    }?.let {
                        orientation = it
                    }

                    val camera2Info = Camera2CameraInfo.from(camera.cameraInfo)

                    // Throws if the bound camera has no stream configuration map; the catch below
                    // turns that into a shutDown with code 5.
                    val availableResolution = camera2Info.getCameraCharacteristic(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
                    )!!.getOutputSizes(ImageFormat.YUV_420_888)

                    // Computed from the camera that was actually bound, and used only for the
                    // characteristics log.
                    val mainResolution = ResolutionHelper.getOptimalVideoSize(availableResolution, config.resolution)

                    val sensorSize =
                        camera2Info.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
                    val focusLengths =
                        camera2Info.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
                    logCameraCharacteristics(
                        context = context,
                        cameraRotation = cameraRotation,
                        sensorSize = sensorSize,
                        focusLengths = focusLengths,
                        mainResolution = mainResolution,
                        availableResolution = availableResolution,
                        frontCamera = !config.useMainCamera,
                        startTime = startTime
                    )

                    // The emulator check runs on IO in its own coroutine. A positive result only
                    // writes a journal entry with the check map and does not stop the session.
                    coroutineScope.launch(Dispatchers.IO) {
                        val (isEmulator, checkMap) = emulatorChecker.check(
                            characteristics = cameraManager.getCameraCharacteristics(camera2Info.cameraId),
                            cameraInfo = camera2Info,
                            ozLogger = OzLogger
                        )
                        if (isEmulator) {
                            OzLogger.logJournal(
                                JournalEntry.Event.EMULATOR_CHECKER,
                                JournalEntry.Context(
                                    message = gson.toJson(checkMap),
                                    phoneInfo = DeviceInfo.getPhoneInfo(),
                                )
                            )
                        }
                    }
                } catch (exc: Exception) {
                    // Any exception during binding or reading characteristics ends the session
                    // with code 5.
                    livenessView.shutDown(5, null, "Camera session configuration failed")
                }
            }
        }, cameraExecutor)
    }

    /**
     * Returns false and shuts the view down when the provider lists no cameras: code 9 when the
     * back camera was requested, 8 for the front camera.
     */
    private fun checkCamera(camerasInfo: List<Camera2CameraInfo>): Boolean =
        if (camerasInfo.isEmpty()) {

            if (config.useMainCamera) {
                livenessView.shutDown(9)
            } else {
                livenessView.shutDown(8)
            }

            false
        } else {
            true
        }

    override fun onDestroy() {
        // Releases the recorder before shutting down the executor. shutdown lets tasks that were
        // already queued finish but accepts no new frames.
        videoRecorder?.release()
        cameraExecutor.shutdown()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "OzLivenessSDK"

        /**
         * Factory that leaves emulatorChecker and config at their defaults.
         */
        fun create(
            livenessView: LivenessMVPContract.View,
            coroutineScope: CoroutineScope,
        ) = LivenessXPresenter(livenessView, coroutineScope)
    }
}
