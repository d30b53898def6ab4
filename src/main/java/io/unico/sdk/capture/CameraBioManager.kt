package io.unico.sdk.capture

/** The selfie screen's listener under the name SelfieXActivity gives it. */
typealias CameraBioManager = CameraListener
