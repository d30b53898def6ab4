package io.unico.liveness.sdk.customization

/** The liveness screen's toolbar: the colour of its icon and its title. */
data class ToolbarCustomization(
    val iconColor: Color,
    val title: String,
)
