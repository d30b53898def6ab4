package io.unico.sdk.capture

import android.graphics.Color
import com.facetec.sdk.FaceTecCustomization
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import com.privora.acessobio_android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The face scan: its session's outcome mapped to the capture's, and the theme applied to its screens. */
@RunWith(RobolectricTestRunner::class)
class FaceTecCaptureTest {
    @Test
    fun aSessionWithoutCameraEndsInCameraFailureAndNoTokenInError() {
        val context = RuntimeEnvironment.getApplication()
        val outcomes = mutableListOf<Any>()
        FaceScanProcessor("token", context, { outcomes += it.fromSessionResult() }, { outcomes += "error" })
        FaceScanProcessor("", context, { outcomes += it.fromSessionResult() }, { outcomes += "error" })
        assertEquals(listOf(SessionOutcome.Failure(21), "error"), outcomes)
    }

    @Test
    fun aCompletedSessionGivesItsScanAndNoneGivesUnknownFailure() {
        val result = FaceTecSessionResult(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "scan",
            arrayOf("trail", "second"), arrayOf("low"))
        assertEquals(SessionOutcome.Success(FaceScanData("trail", "scan", "low")), result.fromSessionResult())
        assertEquals(SessionOutcome.Failure(70), (null as FaceTecSessionResult?).fromSessionResult())
    }

    @Test
    fun theThemeColoursTheDefaultScreensAndTheLightOnesStayBlackOnWhite() {
        val default = FaceTecCustomization()
        val light = FaceTecCustomization()
        val dark = FaceTecCustomization()
        FaceTecThemeApplier(default, light, dark, CaptureBranding(false, R.drawable.ic_unico))
            .applyFaceTecTheme(CaptureTheme(cameraViewTextColor = Color.RED, buttonBackgroundColor = Color.BLUE), true)

        assertEquals(Color.RED, default.guidanceCustomization.foregroundColor)
        assertEquals(0, default.guidanceCustomization.backgroundColors)
        assertEquals(Color.argb(77, 0, 0, 255), default.guidanceCustomization.buttonBackgroundDisabledColor)
        assertEquals(Color.BLACK, light.guidanceCustomization.foregroundColor)
        assertEquals(Color.WHITE, light.guidanceCustomization.backgroundColors)
        assertEquals(R.drawable.ic_close_white, dark.cancelButtonCustomization.customImage)
        assertEquals(R.drawable.ic_unico, default.overlayCustomization.brandingImage)
        assertTrue(default.overlayCustomization.showBrandingImage)
    }
}
