package io.unico.sdk.capture

/** The capture service that NotBeforeProvider builds, under the name CaptureDependencyModule registers. */
typealias NotBeforeSource = CaptureService
