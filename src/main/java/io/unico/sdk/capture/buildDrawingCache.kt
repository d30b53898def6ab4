package io.unico.sdk.capture

/**
 * The response to a capture as [setMin] reports it: its texts in the order they are given, the one
 * read through [dispatchDisplayHint] with its key, and its details ([dispatchDisplayHint]).
 */
class buildDrawingCache(
    private val first: String?,
    private val second: String?,
    private val third: String?,
    private val fourth: String?,
    private val details: Details,
) {
    fun iAcessoBioSelfie(): String? = first

    fun setX(): String? = second

    fun setY(): String? = third

    fun dispatchDisplayHint(): Details = details

    /** The details of the response: two texts, in the order they are given. */
    class Details(
        private val first: String?,
        private val second: String?,
    ) {
        fun dispatchDisplayHint(): String? = first

        fun iAcessoBioSelfie(): String? = second
    }

    companion object {
        private const val FOURTH_KEY = 1823812498

        // Reads the text that the key names from the response in args[0].
        @JvmStatic
        fun dispatchDisplayHint(args: Array<Any?>, key: Int, negatedKey: Int, identityHash: Int): Any? {
            val response = args[0] as buildDrawingCache
            return when (key) {
                FOURTH_KEY -> response.fourth
                else -> null
            }
        }
    }
}
