package io.unico.liveness.sdk.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo

/** A camera that reports no sensor orientation is taken for an emulated one. */
class MissingCameraOrientationChecker : Checker {
  override fun check(
    characteristics: CameraCharacteristics,
    cameraInfo: Camera2CameraInfo,
  ): Pair<Boolean, Map<String, Any?>> {
    val orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
    return (orientation == null) to mapOf("sensor_orientation" to orientation)
  }
}
