package io.unico.sdk.capture

/* The capture module under the name that [CaptureSession] gives it for the core: module() gives the module that registers the session, view and engine factories. */
typealias CoreModule = CaptureModule
