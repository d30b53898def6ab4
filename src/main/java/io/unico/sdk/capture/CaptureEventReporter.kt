package io.unico.sdk.capture

/** Takes what a capture step tells, piece by piece, and sends it on as one report. */
interface CaptureEventReporter {
    fun setTransition(transition: TransitionInfo): Boolean

    fun setResult(current: EventResult): Boolean

    fun setScale(scale: Double?): Boolean

    fun dispatch(): Boolean
}
