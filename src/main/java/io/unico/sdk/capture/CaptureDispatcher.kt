package io.unico.sdk.capture

/** The dispatcher of capture events that the capture module registers, under the name its callers use. */
typealias CaptureDispatcher = EventDispatcher
