/*
 * Declares callbacks through which a capture flow reports its start, errors, steps, a captured
 * selfie and completion.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.services.dto.ErrorBio

interface CaptureListener {
    fun onStart()
    fun onError(error: ErrorBio?)
    fun onStart(captureStep: CaptureStep)
    fun onSelfieCaptured()
    fun onFinish()
    fun onFinish(captureStep: CaptureStep, onComplete: () -> Unit)
    fun onStep(captureStep: CaptureStep)
}
