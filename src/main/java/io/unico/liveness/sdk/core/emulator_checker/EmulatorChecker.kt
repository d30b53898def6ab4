package io.unico.liveness.sdk.core.emulator_checker

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import io.unico.liveness.sdk.logging.OzLogger

/**
 * The returned pair holds the emulator verdict and a map of per-check results and details.
 */
interface EmulatorChecker {
  /**
   * Function to check whether the camera being used is an
   * emulator or not. This is achieved by different methods.
   */
  suspend fun check(
    characteristics: CameraCharacteristics,
    cameraInfo: Camera2CameraInfo,
    ozLogger: OzLogger
  ): Pair<Boolean, Map<String, Any?>>
}
