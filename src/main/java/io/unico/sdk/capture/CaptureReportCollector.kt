/*
 * Accumulates one capture report through setter calls, then turns it into a CaptureReportEvent for
 * the event dispatcher. Each setter only overwrites its field, except setViewState, which also
 * appends a view entry while the ENTRY_LOG feature is on. send reads whatever is set at that
 * moment and clears nothing, so a later send repeats earlier values and carries the grown entry
 * list.
 */
package io.unico.sdk.capture

internal class CaptureReportCollector(
    private val featureFlags: FeatureFlags,
    private val eventDispatcher: EventDispatcher,
) : CaptureReportListener {

    private var firstMetric: Int? = null
    private var secondMetric: Int? = null
    private var mainMetric: Int? = null
    private var thirdMetric: Int? = null
    private var label: String? = null
    private var source: CaptureSource? = null
    private var flagged: Boolean = false
    private var mode: CaptureMode? = null
    private var viewState: ViewState? = null
    private var metricValue: MetricValue? = null
    private var title: String? = null
    private var result: CaptureResult<*>? = null
    private var details: CaptureDetails? = null
    private val entries: MutableList<ViewEntry> = ArrayList()

    override fun setMetrics(
        first: Long,
        second: Long,
        third: Long,
    ) {
        // Each Long is narrowed to Int by truncation, so 3_000_000_000 becomes -1_294_967_296.
        this.firstMetric = first.toInt()
        this.secondMetric = second.toInt()
        this.thirdMetric = third.toInt()
    }

    override fun setMainMetric(
        value: Long,
    ) {
        this.mainMetric = value.toInt()
    }

    override fun setMetricValue(
        value: Int,
    ) {
        this.metricValue = MetricValue(value.toLong())
    }

    /**
     * Nothing in this class sets flagged back to false.
     */
    override fun setFlagged() {
        this.flagged = true
    }

    override fun setLabel(
        value: String,
    ) {
        this.label = value
    }

    override fun setTitle(
        value: String,
    ) {
        this.title = value
    }

    override fun setSource(
        value: CaptureSource,
    ) {
        this.source = value
    }

    /**
     * setMode, setResult and setDetails return true unconditionally.
     */
    override fun setMode(
        value: CaptureMode,
    ): Boolean {
        this.mode = value

        return true
    }

    override fun setResult(
        value: CaptureResult<*>,
    ): Boolean {
        this.result = value

        return true
    }

    override fun setDetails(
        value: CaptureDetails,
    ): Boolean {
        this.details = value

        return true
    }

    override fun setViewState(
        value: ViewState,
    ) {
        this.viewState = value
        addEntry(value.entry())
    }

    /**
     * The flag is checked on every call, so entries are recorded only while the feature is
     * enabled. A null entry still adds a record, with each part passed through orEmpty().
     */
    private fun addEntry(view: ViewEntry?) {
        if (featureFlags.isEnabled(Feature.ENTRY_LOG)) {
            this.entries.add(
                ViewEntry(
                    view?.name().orEmpty(),
                    view?.detail().orEmpty(),
                    view?.state().orEmpty()))
        }
    }

    override fun send() {
        // Arguments are positional. ReportMetrics receives main, third, second, first, which after
        // the main value is the reverse of setMetrics' order. The entries list itself is passed.
        eventDispatcher.dispatch(
            CaptureReportEvent(
                source,
                null,
                title,
                null,
                label,
                null,
                null,
                ExtraInfo(null, null),
                ContextInfo(null, null, null),
                null,
                flagged,
                ReportMetrics(mainMetric, thirdMetric, secondMetric, firstMetric),
                metricValue?.value(),
                mode?.name,
                result,
                details,
                entries,
                viewState,
            ))
    }
}
