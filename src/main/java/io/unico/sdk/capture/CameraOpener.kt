package io.unico.sdk.capture

/** Opens a capture camera for a [CameraRequest]. */
interface CameraOpener {
    fun openCamera(request: CameraRequest)
}
