package io.unico.sdk.capture

/** The document screen's colours; 0 means the screen's own colour. */
class ThemeSettings(
    private val maskColor: Int = 0,
    private val bottomBackgroundColor: Int = 0,
    private val textColor: Int = 0,
    private val buttonBackgroundColor: Int = 0,
    private val buttonIconColor: Int = 0
) {
    fun getBottomBackgroundColor(): Int = bottomBackgroundColor

    fun getTextColor(): Int = textColor

    fun getButtonBackgroundColor(): Int = buttonBackgroundColor

    fun getButtonIconColor(): Int = buttonIconColor

    companion object {
        /** Reads the colour of the document's frame and guide lines from the settings in args[0]. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, keyComplement: Int, hash: Int): Any? =
            (args[0] as ThemeSettings).maskColor
    }
}
