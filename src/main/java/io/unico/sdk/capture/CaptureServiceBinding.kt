package io.unico.sdk.capture

/** The capture service under the name it is bound by in [ServiceLocator]. */
typealias CaptureServiceBinding = CaptureService
