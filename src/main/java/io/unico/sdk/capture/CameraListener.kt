package io.unico.sdk.capture

/** The selfie screen's listener under the name SelfieCameraOpener gives it. */
typealias CameraListener = CameraBioManager
