package io.unico.sdk.capture

data class SessionConfig(
    val label: String,
    val mode: SessionMode,
    val source: SessionSource,
)
