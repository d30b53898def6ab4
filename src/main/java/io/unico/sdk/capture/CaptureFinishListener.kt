package io.unico.sdk.capture

/** Receives a finished liveness capture, its session details and the action that closes its screen. */
interface CaptureFinishListener {
    fun onCaptureFinished(result: CaptureResult<*>, hint: SessionHint, finish: () -> Unit)
}
