package io.unico.sdk.capture

/** The selfie screen's colours; 0 means the screen's own colour. */
class SelfieTheme(
    private val backgroundColor: Int = 0,
    private val silhouetteNeutralColor: Int = 0,
    private val silhouetteSuccessColor: Int = 0,
    private val silhouetteErrorColor: Int = 0,
    private val buttonColor: Int = 0,
    private val buttonIconColor: Int = 0,
    private val statusTextColor: Int = 0,
    private val statusBackgroundColor: Int = 0
) {
    fun getBackgroundColor(): Int = backgroundColor

    fun getSilhouetteNeutralColor(): Int = silhouetteNeutralColor

    fun getSilhouetteSuccessColor(): Int = silhouetteSuccessColor

    fun getSilhouetteErrorColor(): Int = silhouetteErrorColor

    fun getButtonColor(): Int = buttonColor

    fun getButtonIconColor(): Int = buttonIconColor

    fun getStatusTextColor(): Int = statusTextColor

    fun getStatusBackgroundColor(): Int = statusBackgroundColor

    companion object {
        /** Reads the colour that the key selects from the theme in args[0]: the background or the neutral silhouette. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, keyComplement: Int, hash: Int): Any? {
            val theme = args[0] as SelfieTheme
            return when (key) {
                1423696955 -> theme.silhouetteNeutralColor
                else -> theme.backgroundColor
            }
        }
    }
}
