package io.unico.liveness

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.CameraInfo
import io.unico.liveness.sdk.core.emulator_checker.EmulatorCheckerImpl
import io.unico.liveness.sdk.logging.OzLogger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSystemProperties

/** The emulator check: an emulator needs both an emulator build and emulator runtime properties. */
@RunWith(RobolectricTestRunner::class)
class EmulatorCheckTest {
    private fun check() = runBlocking {
        EmulatorCheckerImpl().check(ShadowCameraCharacteristics.newCameraCharacteristics(),
            Camera2CameraInfo.from(object : CameraInfo { override fun getSensorRotationDegrees() = 0 }), OzLogger)
    }

    @Test
    fun emulatorNeedsBuildAndRuntimeSigns() {
        val device = check()
        assertEquals(false, device.first)
        assertEquals(false, device.second["result"])
        assertEquals(false, device.second["emulator_files"])

        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:14/dev-keys")
        assertEquals(true, check().second["build_settings"])
        assertEquals(false, check().first)

        ShadowSystemProperties.override("ro.kernel.qemu", "1")
        val emulator = check()
        assertEquals(true, emulator.first)
        assertEquals(true, emulator.second["runtime_parameters"])
        assertEquals(true, emulator.second["missing_orientation"])
    }
}
