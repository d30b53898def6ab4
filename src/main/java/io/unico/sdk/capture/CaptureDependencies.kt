package io.unico.sdk.capture

/* The capture client under the name that [NotBeforeProvider] gives it. */
typealias CaptureDependencies = CaptureClient
