package io.unico.sdk.capture

/* The capture module under the name that [CaptureSession] gives it for the device: createInitializer(context, projectNumber, isRooted) gives the module that registers the local store and the device's services. */
typealias DeviceModule = CaptureModule
