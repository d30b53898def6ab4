package io.unico.sdk.capture

/** What [CaptureEventHandler] sends of a capture step: its result's texts and infos, the scale and samples, the transition. */
data class EventReport(
    val primaryText: String?,
    val secondaryText: String?,
    val tertiaryText: String?,
    val detailText: String?,
    val scale: Double?,
    val firstSampleValue: Long?,
    val modeInfo: Any?,
    val textInfo: TextInfo,
    val timing: TimingInfo,
    val contentInfo: Any?,
    val flag: Boolean?,
    val directionInfo: Any?,
    val transition: TransitionInfo?,
    val bundle: ActionBundle,
    val items: List<Any?>?,
    val layoutInfo: Any?,
)
