package io.unico.sdk.capture

/** The three labels of a liveness session, in the order they are shown. */
data class SessionLabels(
    val leading: String,
    val middle: String,
    val trailing: String
)
