package io.unico.sdk.capture

open class CaptureComponent {
    /** The registered selfie capture; one that is not registered fails the cast. */
    fun selfieCapture(): SelfieCapture = ServiceLocator.get()
}
