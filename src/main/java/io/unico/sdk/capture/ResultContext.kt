package io.unico.sdk.capture

/** The context scan results are reported in: one, [shared] by every report. */
class ResultContext private constructor() {
    fun current(): ResultContext = this

    companion object {
        @JvmField
        val shared = ResultContext()
    }
}
