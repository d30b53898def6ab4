package io.unico.sdk.capture

/* The capture component built on its dependency, under the name its factory lambda gives it. */
typealias CaptureComponentImpl = DefaultCaptureComponent
