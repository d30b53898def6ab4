package io.unico.sdk.capture

/** Gathers what a capture report tells, piece by piece, and sends it. */
internal interface CaptureReportListener {
    fun setMetrics(first: Long, second: Long, third: Long)

    fun setMainMetric(value: Long)

    fun setMetricValue(value: Int)

    fun setFlagged()

    fun setLabel(value: String)

    fun setTitle(value: String)

    fun setSource(value: CaptureSource)

    fun setMode(value: CaptureMode): Boolean

    fun setResult(value: CaptureResult<*>): Boolean

    fun setDetails(value: CaptureDetails): Boolean

    fun setViewState(value: ViewState)

    fun send()
}
