package io.unico.sdk.capture

internal interface CaptureController {
    fun buildPreview()

    fun showFeedback(message: FeedbackMessage, state: FeedbackState, function: (() -> Unit)? = null)

    fun capture(value: Boolean)

    fun setLiveness(mode: LivenessMode, listener: LivenessListener)
}
