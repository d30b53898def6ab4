package io.unico.sdk.capture

/* The capture module's factory (create(token) gives the module that registers the capture's dependencies). */
typealias ModuleFactory = CaptureModule
