package io.unico.sdk.capture

/** Details of a liveness session handed on with its result; [count] is null when none was stored. */
data class SessionHint(
    val labels: SessionLabels,
    val requestCode: Int,
    val count: Int?,
    val flag: Boolean
)
