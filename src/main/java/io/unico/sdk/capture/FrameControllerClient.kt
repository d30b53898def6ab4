package io.unico.sdk.capture

class FrameControllerClient(private val controller: FrameController) {
    /** Enciphers the request's body with the frame controller. */
    fun formatInjections(injections: UnicoCheckLoaderloadSdkInjections18): String = controller.encrypt(injections)
}
