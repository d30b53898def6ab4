package io.unico.sdk.capture

/** The capture configuration [CaptureConfigMapper] builds from a [CaptureProperties]. */
data class CaptureConfigValues(
    val id: String,
    val name: String,
    val type: String,
    val source: String,
    val format: String,
    val flag: Boolean?,
    val removeTimestamps: Boolean
)
