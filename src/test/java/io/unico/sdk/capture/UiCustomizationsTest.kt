package io.unico.sdk.capture

import io.unico.liveness.sdk.customization.Color
import org.junit.Assert.assertEquals
import org.junit.Test

/** The liveness screen takes its colours from the selfie theme. */
class UiCustomizationsTest {
    private fun Color?.value() = (this as Color.ColorInt).color

    @Test
    fun themeColoursGoToTheirParts() {
        val customization = createUICustomization(
            SelfieTheme(
                backgroundColor = 1,
                silhouetteNeutralColor = 2,
                silhouetteErrorColor = 4,
                buttonIconColor = 6,
                statusTextColor = 7,
                statusBackgroundColor = 8
            )
        )
        assertEquals(6, customization.toolbar.iconColor.value())
        assertEquals(1, customization.background.backgroundColor.value())
        assertEquals(2, customization.faceFrame.strokeColor.value())
        assertEquals(4, customization.faceFrame.errorStrokeColor.value())
        assertEquals(7, customization.centerHint.labelTextColor.value())
        assertEquals(8, customization.centerHint.errorLabelBackgroundColor.value())
        assertEquals(1, customization.versionLabel.textColor.value())
    }
}
