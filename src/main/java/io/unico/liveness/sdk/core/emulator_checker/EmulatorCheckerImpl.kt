/*
 * Decides whether the camera runs on an emulator by running a fixed set of named checkers in turn
 * and merging their outputs into one report map. Each checker adds a Boolean under its own key and
 * its detail map under that key plus "_log"; a checker that throws is logged and leaves both keys
 * out. Only the build and runtime verdicts decide the outcome, and the other checks only add to
 * the report.
 */
package io.unico.liveness.sdk.core.emulator_checker

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import io.unico.liveness.sdk.core.emulator_checker.checkers.BuildParametersChecker
import io.unico.liveness.sdk.core.emulator_checker.checkers.Checker
import io.unico.liveness.sdk.core.emulator_checker.checkers.EmulatorFilesChecker
import io.unico.liveness.sdk.core.emulator_checker.checkers.MissingCameraCharacteristicsChecker
import io.unico.liveness.sdk.core.emulator_checker.checkers.MissingCameraOrientationChecker
import io.unico.liveness.sdk.core.emulator_checker.checkers.RuntimeParametersChecker
import io.unico.liveness.sdk.logging.OzLogger

/**
 * Class to check whether the camera being used is an
 * emulator or not. This is achieved by different methods.
 */
class EmulatorCheckerImpl : EmulatorChecker {
  override suspend fun check(
    characteristics: CameraCharacteristics,
    cameraInfo: Camera2CameraInfo,
    ozLogger: OzLogger
  ): Pair<Boolean, Map<String, Any?>> {
    val checks = checks
    // Checkers run in the order of the checks map, and an exception in one does not stop the ones
    // after it.
    val result = checks.flatMap { (checkType, checker) ->
      try {
        val (result, detail) = checker.check(
          characteristics = characteristics,
          cameraInfo = cameraInfo
        )
        listOf(checkType to result, checkType + LOG_SUFFIX to detail)
      } catch (e: Throwable) {
        // A failing checker is logged and contributes no entries
        ozLogger.logError("Emulator checker $checkType: thrown error ${e.message}")
        emptyList()
      }
    }.toMap()


    // A key that is absent because its checker threw counts as false, so a build verdict of true
    // with a throwing runtime checker gives false.
    val buildesCheck = result[BUILD_SETTINGS] as? Boolean ?: false
    val runtimeCheck = result[RUNTIME_PARAMETERS] as? Boolean ?: false

    // Both signals must agree; a true from missing_orientation or emulator_files alone leaves the
    // outcome false.
    val emulatorOutcome = buildesCheck && runtimeCheck

    // The returned map holds the same Boolean under "result" as the first element of the pair.
    return emulatorOutcome to (result + mapOf(RESULT to emulatorOutcome))
  }

  companion object {
    private const val RESULT = "result"
    private const val LOG_SUFFIX = "_log"
    private const val BUILD_SETTINGS = "build_settings"
    private const val MISSING_ORIENTATION = "missing_orientation"
    private const val MISSING_CHARACTERISTICS = "missing_characteristics"
    private const val RUNTIME_PARAMETERS = "runtime_parameters"
    private const val EMULATOR_FILES = "emulator_files"

    /**
     * Built once on first use and shared by every instance, so checker objects are reused across
     * calls.
     */
    private val checks: Map<String, Checker> by lazy {
      mapOf(
        BUILD_SETTINGS to BuildParametersChecker(),
        MISSING_ORIENTATION to MissingCameraOrientationChecker(),
        MISSING_CHARACTERISTICS to MissingCameraCharacteristicsChecker(),
        RUNTIME_PARAMETERS to RuntimeParametersChecker(),
        EMULATOR_FILES to EmulatorFilesChecker()
      )
    }
  }
}
