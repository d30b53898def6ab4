package io.unico.sdk.capture

import com.privora.acessobio_android.services.dto.ErrorBio

/** What the selfie camera screen (SelfieXActivity) reports back while it runs. */
interface CameraBioManager {
    fun onError(error: ErrorBio)

    fun onFailure(failure: CaptureFailure)

    fun onFailureWithRetry(failure: CaptureFailure, retry: () -> Unit)

    fun onClosed()

    fun onTimedOut()

    fun onInterrupted()

    fun onRejected(failure: CaptureFailure)

    fun onSmartFrameExpired()

    fun onSuccess(result: CaptureResult<String>, onComplete: () -> Unit)
}
