package io.unico.sdk.capture

/** What the selfie capture saw of the face's liveness: its blinks and the head angles read over time. */
data class LivenessData(
    val blinkCount: Int?,
    val pitchSamples: List<AngleSample>,
    val rollSamples: List<AngleSample>,
    val yawSamples: List<AngleSample>
)
