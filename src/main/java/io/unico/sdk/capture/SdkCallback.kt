package io.unico.sdk.capture

/**
 * Service the FaceTec screen looks up in the ServiceLocator (FaceTecActivity12), and that the
 * screen reports to as its FaceTecCallbacks: the session's outcome and images, the payloads to
 * encrypt, the prediction and the screen's end.
 */
interface SdkCallback {
    fun onResult(result: SessionOutcome, images: CaptureImages?, onComplete: () -> Unit = {})

    fun requestEncryptedCallback(request: EncryptionRequest, listener: EncryptedCallbackListener)

    fun onPredict(predicted: Boolean)

    fun onActivityDestroyed()
}
