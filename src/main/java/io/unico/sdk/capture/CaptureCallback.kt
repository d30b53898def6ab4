package io.unico.sdk.capture

interface CaptureCallback {
    fun onResult(result: Any?)

    fun onError(error: Throwable)

    fun onError(code: Int, description: String)

    fun onCaptureFailure(failure: CaptureFailure)

    fun onCaptureFailureWithRetry(failure: CaptureFailure, retry: () -> Unit)

    fun onCaptureEvent(event: CaptureEvent)

    fun onCaptureStatus(status: CaptureStatus)
}
