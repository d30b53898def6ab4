package io.unico.sdk.capture

/** The capture's callback; the Dorothy screen's liveness capture also hands it its finished result. */
interface CaptureCallback : CaptureFinishListener {
    fun onResult(result: Any?)

    fun onError(error: Throwable)

    fun onError(code: Int, description: String)

    fun onCaptureFailure(failure: CaptureFailure)

    fun onCaptureFailureWithRetry(failure: CaptureFailure, retry: () -> Unit)

    fun onCaptureEvent(event: CaptureEvent)

    fun onCaptureStatus(status: CaptureStatus)

    fun onLoadingChanged(loading: Boolean)

    /** Asks the app to encrypt the Dorothy screen's result; the listener hears the encrypted text. */
    fun requestEncryption(result: CaptureResult<*>, listener: EncryptedCallbackListener)
}
