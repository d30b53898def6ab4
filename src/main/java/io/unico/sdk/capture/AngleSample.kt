package io.unico.sdk.capture

/** One head angle of the selfie capture, in degrees, and when it was read (epoch milliseconds). */
data class AngleSample(
    val angle: Double?,
    val timestamp: Long?
)
