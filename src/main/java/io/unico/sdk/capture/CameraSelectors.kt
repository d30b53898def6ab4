package io.unico.sdk.capture

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector

/** Builds camera selectors that prefer cameras with the highest supported hardware level. */
object CameraSelectors : Any() {

    /** The hardware levels from least to most capable; their constant values are not in that order. */
    private val HARDWARE_LEVELS = listOf(
        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY,
        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED,
        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL,
        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3
    )

    /**
     * Orders cameras by supported hardware level, highest first.
     *
     * @param camerasInfo The given CameraInfo list to be filtered
     * @return the filtered CameraInfo list
     */
    private fun byHardwareLevel(camerasInfo: List<CameraInfo>): List<CameraInfo> {
        return camerasInfo
            .map { cameraInfo -> Pair(cameraInfo, Camera2CameraInfo.from(cameraInfo)) }
            .sortedByDescending { (_, camera2CameraInfo) ->
                HARDWARE_LEVELS.indexOf(camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL))
            }.map { (cameraInfo, _) -> cameraInfo }
    }

    @JvmStatic
    fun forLensFacing(lensFacing: Int): CameraSelector {
        return CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .addCameraFilter(CameraSelectors::byHardwareLevel)
            .build()
    }
}
