package io.unico.sdk.capture

/**
 * The capture options a selfie camera is opened with, put as extras on the selfie screen's intent.
 * The selfie screen reads its capture options as booleans and milliseconds.
 */
interface SelfieCaptureSettings {
    fun captureValue(): Int

    fun captureMode(): Boolean

    fun captureQuality(): Boolean

    fun captureTimeout(): Long

    fun captureDelay(): Long

    fun captureLimit(): Int

    fun captureSource(): Boolean

    companion object {
        /** Entry point for the settings' value; args holds the settings. */
        @JvmStatic
        fun dispatchValue(args: Array<Any?>, key: Int, check: Int, hash: Int): Any? =
            (args[0] as SelfieCaptureSettings).captureValue()
    }
}
