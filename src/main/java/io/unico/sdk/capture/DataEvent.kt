package io.unico.sdk.capture

/** Values collected during a capture session, sent to its screen under a name. */
data class DataEvent(
    val name: String,
    val values: Map<String, Any>
)
