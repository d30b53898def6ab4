/*
 * Common contract for one emulator signal: a verdict paired with a map of the values it examined.
 */
package io.unico.liveness.sdk.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import java.io.IOException

interface Checker {
  @Throws(IOException::class)
  fun check(
    characteristics: CameraCharacteristics,
    cameraInfo: Camera2CameraInfo,
  ): Pair<Boolean, Map<String, Any?>>
}
