package io.unico.sdk.capture

/** The Dorothy screen's colours; a null one is the screen's own colour. */
class DorothyColors(
    private val backgroundColor: Int? = null,
    private val progressBarColor: Int? = null,
    private val textColor: Int? = null,
    private val buttonColor: Int? = null,
    private val buttonTextColor: Int? = null
) {
    fun backgroundColor(): Int? = backgroundColor

    fun progressBarColor(): Int? = progressBarColor

    fun textColor(): Int? = textColor

    fun buttonColor(): Int? = buttonColor

    fun buttonTextColor(): Int? = buttonTextColor
}
