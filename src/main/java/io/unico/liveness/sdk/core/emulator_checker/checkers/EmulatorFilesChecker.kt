/*
 * Looks for files, sockets and driver names that point to an emulator, ignoring both camera
 * arguments. Every probe in checkersMap runs, and the verdict is true if any of them finds a
 * match. The detail map shows each probe name with its own Boolean.
 */
package io.unico.liveness.sdk.core.emulator_checker.checkers

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import java.io.File
import java.io.FileInputStream

/**
 * Class to check if the device has files that are related
 * to common emulator systems
 *
 * */
class EmulatorFilesChecker : Checker {
  override fun check(
    characteristics: CameraCharacteristics,
    cameraInfo: Camera2CameraInfo,
  ): Pair<Boolean, Map<String, Boolean>> {
    // map runs every probe, with no early stop, so the detail map always has all five keys even
    // after a hit.
    val result = checkersMap.map { (key, value) -> key to value.invoke() }.toMap()
    return result.values.any { it } to result
  }

  companion object {
    private val QEMU_DRIVERS = arrayOf("goldfish")
    private val PIPES = arrayOf("/dev/socket/qemud", "/dev/qemu_pipe")
    private val X86_FILES = arrayOf(
      "ueventd.android_x86.rc",
      "x86.prop",
      "ueventd.ttVM_x86.rc",
      "init.ttVM_x86.rc",
      "fstab.ttVM_x86",
      "fstab.vbox86",
      "init.vbox86.rc",
      "ueventd.vbox86.rc",
    )
    private val ANDY_FILES = arrayOf("fstab.andy", "ueventd.andy.rc")
    private val NOX_FILES = arrayOf("fstab.nox", "init.nox.rc", "ueventd.nox.rc")
    private val GENY_FILES = arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")

    private val checkersMap: Map<String, () -> Boolean> = mapOf(
      "ANDY_FILES" to { checkFiles(ANDY_FILES) },
      "NOX_FILES" to { checkFiles(NOX_FILES) },
      "QEMU_FILES" to { checkQEmuDrivers() },
      "PIPES" to { checkFiles(PIPES) },
      "X86_FILES" to { checkFiles(X86_FILES) },
    )

    /**
     * Returns true at the first path that exists; an empty array gives false.
     */
    private fun checkFiles(targets: Array<String>): Boolean {
      var result = false
      for (pipe in targets) {
        if (File(pipe).exists()) {
          result = true
          break
        }
      }
      return result
    }

    /**
     * Reads only the first 1024 bytes of each readable file. runCatching swallows read errors, so
     * a failing file is skipped and the next one is tried.
     */
    private fun checkQEmuDrivers(): Boolean {
      val allowedPaths = arrayOf("/proc/tty/drivers", "/proc/cpuinfo")
      for (path in allowedPaths) {
        val file = File(path)
        if (file.exists() && file.canRead()) {
          runCatching {
            val data = ByteArray(1024)
            FileInputStream(file).use { inputStream -> inputStream.read(data) }
            val driverData = String(data)
            for (knownQemuDriver in QEMU_DRIVERS) {
              if (driverData.contains(knownQemuDriver)) {
                // runCatching is inline, so this return leaves checkQEmuDrivers directly with
                // true.
                return true
              }
            }
          }
        }
      }
      return false
    }
  }
}
