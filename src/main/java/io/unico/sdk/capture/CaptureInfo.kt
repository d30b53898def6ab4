package io.unico.sdk.capture

/** The values of a capture that the mappers report, in the order they are given. */
class CaptureInfo(
    private val first: Any? = null,
    private val second: Any? = null,
    private val third: Any? = null,
    private val fourth: Any? = null,
    private val fifth: Any? = null,
    private val sixth: Any? = null,
    private val seventh: Any? = null,
    private val eighth: Boolean? = null,
    private val ninth: Boolean? = null,
    private val tenth: Any? = null,
    private val eleventh: Any? = null
) {
    fun firstValue(): Any? = first

    fun secondValue(): Any? = second

    fun thirdValue(): Any? = third

    fun fourthValue(): Any? = fourth

    fun fifthValue(): Any? = fifth

    fun sixthValue(): Any? = sixth

    fun seventhValue(): Any? = seventh

    fun tenthValue(): Any? = tenth

    fun eleventhValue(): Any? = eleventh

    companion object {
        private const val EIGHTH_KEY = 991643043
        private const val NINTH_KEY = -544685169

        // Reads the flag that the key names from the info in args[0].
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, negatedKey: Int, identityHash: Int): Any? {
            val info = args[0] as CaptureInfo
            return when (key) {
                EIGHTH_KEY -> info.eighth
                NINTH_KEY -> info.ninth
                else -> null
            }
        }
    }
}
