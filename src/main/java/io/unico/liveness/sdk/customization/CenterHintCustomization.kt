package io.unico.liveness.sdk.customization

/** The hint in the middle of the liveness screen: its text, its error background and its label's shape. */
data class CenterHintCustomization(
    val labelTextColor: Color,
    val labelTextSize: Int,
    val errorLabelBackgroundColor: Color,
    val labelBackgroundAlpha: Int,
    val labelCornerRadius: Int,
)
