package io.unico.sdk.capture

/** Tracks the capture info that the repository has gathered. */
class CaptureInfoEvent(private val captureInfo: CaptureInfo) : TrackedEvent {
    fun captureInfo(): CaptureInfo = captureInfo
}
