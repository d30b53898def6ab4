package io.unico.sdk.capture

/** What a capture report tells, gathered by [CaptureReportCollector] and sent by [EventDispatcher]. */
internal data class CaptureReportEvent(
    val source: CaptureSource?,
    val second: Any?,
    val title: String?,
    val fourth: Any?,
    val label: String?,
    val sixth: Any?,
    val seventh: Any?,
    val extra: ExtraInfo,
    val context: ContextInfo,
    val tenth: Any?,
    val flagged: Boolean,
    val metrics: ReportMetrics,
    val metricValue: Long?,
    val mode: String?,
    val result: CaptureResult<*>?,
    val details: CaptureDetails?,
    val entries: List<ViewEntry>,
    val viewState: ViewState?,
)
