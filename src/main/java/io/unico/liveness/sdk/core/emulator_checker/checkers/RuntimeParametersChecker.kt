package io.unico.liveness.sdk.core.emulator_checker.checkers

import android.annotation.SuppressLint
import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo

/** Checks the system properties that an emulator sets while it runs. */
class RuntimeParametersChecker : Checker {
  override fun check(
    characteristics: CameraCharacteristics,
    cameraInfo: Camera2CameraInfo,
  ): Pair<Boolean, Map<String, Any?>> {
    val properties = listOf("ro.kernel.qemu", "ro.boot.qemu", "ro.hardware").associateWith(::property)
    return (properties["ro.kernel.qemu"] == "1"
      || properties["ro.boot.qemu"] == "1"
      || properties["ro.hardware"] in listOf("goldfish", "ranchu")) to properties
  }

  @SuppressLint("PrivateApi")
  private fun property(name: String): String =
    Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, name) as String
}
