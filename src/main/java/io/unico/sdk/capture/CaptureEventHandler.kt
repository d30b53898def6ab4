/*
 * Gathers capture state through three setters and, on dispatch, combines the stored values into
 * one EventReport that it hands to the ReportSender. Each setter stores its argument and returns
 * true. setResult also passes state, search and hint data from the result to its collaborators
 * right away. dispatch reads every field at call time, so the report reflects the latest values
 * set and carries nulls for anything never set.
 */
package io.unico.sdk.capture

class CaptureEventHandler(
    private val reportSender: ReportSender,
    private val stateSaver: StateSaver,
    private val scrollSearch: ScrollSearch,
    private val autofill: AutofillTarget
) : CaptureEventReporter {
    private var transition: TransitionInfo? = null
    private var menuProvider: ProviderInfo? = null
    private var contentA: SampleSource? = null
    private var contentB: SampleSource? = null
    private var current: EventResult? = null
    private var scale: Double? = null

    override fun setTransition(transition: TransitionInfo): Boolean {
        this.transition = transition
        return true
    }

    /**
     * The collaborators run before the field is assigned, so if any of them throws, current keeps
     * its earlier value and the call does not return true.
     */
    override fun setResult(current: EventResult): Boolean {
        stateSaver.saveState(current.stateData())
        scrollSearch.updateSearch(current.searchData())
        autofill.applyHints(current.hintData())
        this.current = current
        return true
    }

    override fun setScale(scale: Double?): Boolean {
        this.scale = scale
        return true
    }

    override fun dispatch(): Boolean {
        // Fetched through EventResult.call with the result as its only argument. The cast requires
        // that call to return an ActionInfo or null, and a null current skips the call.
        val action: ActionInfo? = current?.let {
            EventResult.call(arrayOf<Any?>(it), -1503272918, 1503272918, System.identityHashCode(it)) as ActionInfo?
        }
        val provider = menuProvider
        // All three sample lists come from contentB, while firstSampleValue below comes from
        // contentA's primary samples.
        val primarySamples = contentB
            ?.samples()
            ?.primarySamples()
        val secondarySamples = contentB
            ?.samples()
            ?.secondarySamples()
        val tertiarySamples = contentB
            ?.samples()
            ?.tertiarySamples()
        val loader = SampleGroups(provider, primarySamples, secondarySamples, tertiarySamples)
        val bundle = ActionBundle(action, loader)
        val secondaryText = current
            ?.secondaryText()
        val detailText = current
            ?.detailText()
        val tertiaryText = current
            ?.tertiaryText()
        val transition = this.transition
        // TextInfo and TimingInfo are always constructed and wrap null when current is null,
        // unlike the other parts, which are passed as null directly.
        val textInfo = TextInfo(current?.wrappedText())
        val flag: Boolean? = current?.let {
            EventResult.call(arrayOf<Any?>(it), -1968027697, 1968027699, System.identityHashCode(it)) as Boolean?
        }
        val time: Long? = current?.let {
            EventResult.call(arrayOf<Any?>(it), -327448929, 327448930, System.identityHashCode(it)) as Long?
        }
        val timing = TimingInfo(time)
        val firstSampleValue = contentA
            ?.samples()
            ?.primarySamples()
            ?.firstOrNull()
            ?.value()
        val scale = this.scale
        val modeInfo = current?.modeInfo()
        val directionInfo = current?.directionInfo()
        val primaryText = current?.primaryText()
        val contentInfo = current?.contentInfo()
        val items = current?.items()
        val layoutInfo = current?.layoutInfo()
        val report = EventReport(
            primaryText, secondaryText,
            tertiaryText, detailText, scale, firstSampleValue,
            modeInfo, textInfo, timing,
            contentInfo, flag,
            directionInfo, transition,
            bundle, items,
            layoutInfo
        )
        val sent: Boolean? = reportSender.send(report)
        // A null reply from the sender is reported as failure.
        return sent ?: false
    }
}
