package io.unico.liveness.sdk.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo

/** A camera that lacks the physical characteristics of a real lens and sensor is taken for an emulated one. */
class MissingCameraCharacteristicsChecker : Checker {
  override fun check(
    characteristics: CameraCharacteristics,
    cameraInfo: Camera2CameraInfo,
  ): Pair<Boolean, Map<String, Any?>> {
    val present = mapOf(
      "lens_facing" to (characteristics.get(CameraCharacteristics.LENS_FACING) != null),
      "focal_lengths" to (characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS) != null),
      "physical_size" to (characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE) != null),
    )
    return present.containsValue(false) to present
  }
}
