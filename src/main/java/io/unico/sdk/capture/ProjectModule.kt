package io.unico.sdk.capture

/* The capture module under the name that [CaptureSession] gives it for the project number: create(context, projectNumber) gives the module that registers the capture's factories. */
typealias ProjectModule = CaptureModule
