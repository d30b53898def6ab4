package io.unico.sdk.capture

interface CaptureDetails {
    fun toMap(): Map<String, Any?>
}
