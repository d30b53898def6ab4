package io.unico.sdk.capture

/** Tells that a capture's upload has ended, and whether it went through. */
class CaptureFinishedEvent(private val isSuccessful: Boolean) {
    fun isSuccessful(): Boolean = isSuccessful
}
