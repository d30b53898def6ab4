package io.unico.sdk.capture

/** What a capture step gave [CaptureEventHandler]: the data it hands on, and the texts and infos its report carries. */
class EventResult(
    private val stateData: Any? = null,
    private val searchData: Any? = null,
    private val hintData: Any? = null,
    private val primaryText: String? = null,
    private val secondaryText: String? = null,
    private val tertiaryText: String? = null,
    private val detailText: String? = null,
    private val wrappedText: String? = null,
    private val modeInfo: Any? = null,
    private val directionInfo: Any? = null,
    private val contentInfo: Any? = null,
    private val items: List<Any?>? = null,
    private val layoutInfo: Any? = null,
    private val action: ActionInfo? = null,
    private val flag: Boolean? = null,
    private val time: Long? = null,
) {
    fun stateData(): Any? = stateData

    fun searchData(): Any? = searchData

    fun hintData(): Any? = hintData

    fun primaryText(): String? = primaryText

    fun secondaryText(): String? = secondaryText

    fun tertiaryText(): String? = tertiaryText

    fun detailText(): String? = detailText

    fun wrappedText(): String? = wrappedText

    fun modeInfo(): Any? = modeInfo

    fun directionInfo(): Any? = directionInfo

    fun contentInfo(): Any? = contentInfo

    fun items(): List<Any?>? = items

    fun layoutInfo(): Any? = layoutInfo

    companion object {
        private const val ACTION_KEY = -1503272918
        private const val FLAG_KEY = -1968027697
        private const val TIME_KEY = -327448929

        // Reads the value that the key names from the result in args[0].
        @JvmStatic
        fun call(args: Array<Any?>, key: Int, offset: Int, identityHash: Int): Any? {
            val result = args[0] as EventResult
            return when (key) {
                ACTION_KEY -> result.action
                FLAG_KEY -> result.flag
                TIME_KEY -> result.time
                else -> null
            }
        }
    }
}
