package io.unico.sdk.capture

/** A metric of the capture report. */
class MetricValue(private val value: Long) {
    fun value(): Long = value
}
