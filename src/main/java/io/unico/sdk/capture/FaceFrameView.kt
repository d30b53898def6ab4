package io.unico.sdk.capture

/** The face frame's view, built over the capture repository or over the frame controller. */
class FaceFrameView private constructor(
    private val repository: CaptureRepository?,
    private val controller: FrameController?
) {
    constructor(repository: CaptureRepository) : this(repository, null)

    constructor(controller: FrameController) : this(null, controller)

    /** Deciphers the request's body with the frame controller; the repository has nothing to decipher with. */
    fun renderInjections(injections: UnicoCheckLoaderloadSdkInjections18): String? = controller?.decrypt(injections)
}
