package io.unico.sdk.capture

/** The time of a capture step's result, as an event report carries it. */
data class TimingInfo(val time: Long?)
