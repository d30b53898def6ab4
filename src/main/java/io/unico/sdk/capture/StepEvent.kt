package io.unico.sdk.capture

/** A step of a capture session, sent to its screen. */
data class StepEvent(
    val id: Int,
    val detail: String?,
    val type: String
)
