package io.unico.sdk.capture

/** The metrics of a capture report: its main metric and the three it was given together. */
data class ReportMetrics(val main: Int?, val third: Int?, val second: Int?, val first: Int?)
