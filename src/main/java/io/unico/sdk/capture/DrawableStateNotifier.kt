package io.unico.sdk.capture

/** The capture service under the name [ScrollCaptureRegistry] registers it by. */
typealias DrawableStateNotifier = CaptureService
