package io.unico.sdk.capture

/** Receives the payload that CaptureLauncher.execute builds, on the main dispatcher. */
fun interface CaptureResultListener {
    fun invoke(result: String)
}
