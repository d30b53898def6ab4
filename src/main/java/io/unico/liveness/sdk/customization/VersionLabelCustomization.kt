package io.unico.liveness.sdk.customization

/** The SDK version label of the liveness screen: its text size and colour and its bottom margin. */
data class VersionLabelCustomization(
    val textSize: Int,
    val textColor: Color,
    val marginBottom: Int,
)
