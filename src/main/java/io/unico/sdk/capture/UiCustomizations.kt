@file:JvmName("UiCustomizations")

package io.unico.sdk.capture

import io.unico.liveness.sdk.customization.BackgroundCustomization
import io.unico.liveness.sdk.customization.CenterHintCustomization
import io.unico.liveness.sdk.customization.Color
import io.unico.liveness.sdk.customization.FaceFrameCustomization
import io.unico.liveness.sdk.customization.ToolbarCustomization
import io.unico.liveness.sdk.customization.UICustomization
import io.unico.liveness.sdk.customization.VersionLabelCustomization

fun createUICustomization(sdkConfig: CaptureTheme) = UICustomization(
    toolbar = ToolbarCustomization(
        iconColor = colorOf(sdkConfig.toolbarColor()),
        title = "",
    ),
    background = BackgroundCustomization(
        backgroundColor = colorOf(sdkConfig.backgroundColor()),
        100
    ),
    faceFrame = FaceFrameCustomization(
        strokeColor = colorOf(sdkConfig.frameColor()),
        errorStrokeColor = colorOf(sdkConfig.frameErrorColor())
    ),
    centerHint = CenterHintCustomization(
        labelTextColor = colorOf(sdkConfig.hintTextColor()),
        labelTextSize = 50,
        errorLabelBackgroundColor = colorOf(sdkConfig.hintBackgroundColor()),
        labelBackgroundAlpha = 50,
        labelCornerRadius = 100
    ),
    versionLabel = VersionLabelCustomization(
        textSize = 12,
        textColor = colorOf(sdkConfig.backgroundColor()),
        marginBottom = 20
    )
)

private fun colorOf(input: Int) = Color.ColorInt(input)
