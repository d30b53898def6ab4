package io.unico.sdk.capture

/** A timer for the capture: started with its length, or cancelled. */
interface CaptureTimer {
    fun start(timeInMillis: Long)

    fun cancel()
}
