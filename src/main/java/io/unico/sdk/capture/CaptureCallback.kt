package io.unico.sdk.capture

interface CaptureCallback {
    fun onResult(result: Any?)

    fun onError(error: Throwable)
}
