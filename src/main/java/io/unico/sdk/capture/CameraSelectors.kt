package io.unico.sdk.capture

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector

/** Builds camera selectors that prefer cameras with the highest supported hardware level. */
object CameraSelectors : Any() {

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
                camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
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
