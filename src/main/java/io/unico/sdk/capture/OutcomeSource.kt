package io.unico.sdk.capture

/** Gives the outcome of a finished capture. */
interface OutcomeSource {
    fun result(): CaptureOutcome
}
