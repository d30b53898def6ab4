package io.unico.sdk.capture

/* The capture module under the name that [CaptureSession] gives it for the base URL: create(baseUrl) gives the module that registers the network dependencies and the SDK's configuration. */
typealias BaseUrlModule = CaptureModule
