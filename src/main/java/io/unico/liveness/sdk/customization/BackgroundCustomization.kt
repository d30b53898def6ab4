package io.unico.liveness.sdk.customization

/** The liveness screen's background: its colour and its alpha, in percent. */
data class BackgroundCustomization(
    val backgroundColor: Color,
    val backgroundAlpha: Int,
)
