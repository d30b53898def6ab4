package io.unico.sdk.capture

/* The capture service over a client, under the name that [NotBeforeProvider] gives it. */
internal typealias DefaultCaptureService = CaptureServiceImpl
