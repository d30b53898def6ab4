package io.unico.sdk.capture

/** Watches the capture; the repository tells it when an upload has ended. */
open class CaptureObserver {
    open fun onCaptureFinished(event: CaptureFinishedEvent) {}
}
