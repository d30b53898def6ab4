package io.unico.sdk.capture

/** Whether a capture session completed, and what was recorded in it. */
data class SessionSummary(
    val completed: Boolean,
    val records: List<SessionRecord>
)
