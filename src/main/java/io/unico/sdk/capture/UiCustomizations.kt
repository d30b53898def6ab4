/*
 * Turns a SelfieTheme's color getters into a UICustomization. Each color int is wrapped through
 * colorOf. Text sizes, alpha, corner radius and margins are fixed constants. The theme's
 * background color also serves as the version label's text color, and the toolbar title is left
 * empty.
 */
@file:JvmName("UiCustomizations")

package io.unico.sdk.capture

import io.unico.liveness.sdk.customization.BackgroundCustomization
import io.unico.liveness.sdk.customization.CenterHintCustomization
import io.unico.liveness.sdk.customization.Color
import io.unico.liveness.sdk.customization.FaceFrameCustomization
import io.unico.liveness.sdk.customization.ToolbarCustomization
import io.unico.liveness.sdk.customization.UICustomization
import io.unico.liveness.sdk.customization.VersionLabelCustomization

fun createUICustomization(sdkConfig: SelfieTheme) = UICustomization(
    toolbar = ToolbarCustomization(
        iconColor = colorOf(sdkConfig.getButtonIconColor()),
        title = "",
    ),
    background = BackgroundCustomization(
        backgroundColor = colorOf(sdkConfig.getBackgroundColor()),
        100
    ),
    faceFrame = FaceFrameCustomization(
        strokeColor = colorOf(sdkConfig.getSilhouetteNeutralColor()),
        errorStrokeColor = colorOf(sdkConfig.getSilhouetteErrorColor())
    ),
    centerHint = CenterHintCustomization(
        labelTextColor = colorOf(sdkConfig.getStatusTextColor()),
        labelTextSize = 50,
        errorLabelBackgroundColor = colorOf(sdkConfig.getStatusBackgroundColor()),
        labelBackgroundAlpha = 50,
        labelCornerRadius = 100
    ),
    versionLabel = VersionLabelCustomization(
        textSize = 12,
        textColor = colorOf(sdkConfig.getBackgroundColor()),
        marginBottom = 20
    )
)

/**
 * Wraps the raw color int in Color.ColorInt without checking its value.
 */
private fun colorOf(input: Int) = Color.ColorInt(input)
