/*
 * Flags an emulator from the device's Build constants, ignoring both camera arguments, and returns
 * the seven values it read so the caller can log them.
 */
package io.unico.liveness.sdk.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import androidx.camera.camera2.interop.Camera2CameraInfo

/**
 * Class to check if the build parameters of the
 * device matches emulators' values
 *
 * */
class BuildParametersChecker : Checker {
  override fun check(
    characteristics: CameraCharacteristics,
    cameraInfo: Camera2CameraInfo
  ): Pair<Boolean, Map<String, Any?>> {
    val brand = Build.BRAND
    val device = Build.DEVICE
    val fingerprint = Build.FINGERPRINT
    val hardware = Build.HARDWARE
    val model = Build.MODEL
    val manufacturer = Build.MANUFACTURER
    val product = Build.PRODUCT

    // && binds tighter than ||, so brand and device must both start with "generic" together, while
    // any other single clause is enough on its own; for example, a fingerprint ending in
    // "/dev-keys" yields true whatever the other values are.
    return (
      brand.startsWith("generic") && device.startsWith("generic")
        || fingerprint.startsWith("generic")
        || fingerprint.startsWith("unknown")
        || fingerprint.endsWith("/dev-keys")
        || hardwares
          .any { hardware.contains(it) }
        || models
          .any { model.contains(it) }
        || manufacturer.contains("Genymotion")
        || products
          .any { product.contains(it) }
      ) to mapOf(
      "brand" to brand,
      "device" to device,
      "fingerprint" to fingerprint,
      "hardware" to hardware,
      "model" to model,
      "manufacture" to manufacturer,
      "product" to product,
    )
  }

  /**
   * Every list is matched by case-sensitive substring, so the "sdk" entry also matches any product
   * containing "sdk_x86" or "google_sdk".
   */
  companion object {
    private val hardwares = listOf("goldfish", "ranchu")
    private val products = listOf(
      "sdk_google",
      "google_sdk",
      "sdk",
      "sdk_x86",
      "sdk_gphone64_arm64",
      "vbox86p",
      "emulator",
      "simulator",
    )
    private val models = listOf("google_sdk", "Emulator", "Android SDK built for x86")
  }
}
