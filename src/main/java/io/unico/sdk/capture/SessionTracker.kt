package io.unico.sdk.capture

/** Keeps the state of a capture session: its ids, progress, timing and what happened in it. */
interface SessionTracker {
    fun isEnabled(config: CaptureDependency): Boolean

    fun setPrimaryId(id: String)

    fun setSecondaryId(id: String)

    fun prepare()

    fun track(event: TrackedEvent)

    fun updateSummary(summary: SessionSummary)

    fun finish()

    fun updateProgress(progress: Int)

    fun setTimeout(timeout: Long)

    fun setBackoff(baseInterval: Long, maximumBackoff: Long, backoffJitter: Long)

    fun onAction(event: ActionEvent)

    fun onStatus(update: StatusUpdate)
}
