package io.unico.sdk.capture

/** Receives a finished liveness capture, its session details (none when it did not start) and the action that closes its screen. */
interface CaptureFinishListener {
    fun onCaptureFinished(result: CaptureResult<*>, hint: SessionHint?, finish: () -> Unit)
}
