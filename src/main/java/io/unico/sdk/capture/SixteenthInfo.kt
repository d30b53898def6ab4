package io.unico.sdk.capture

/** A part of [CaptureData] that is sent as a map of its values. */
interface SixteenthInfo {
    fun toMap(): Map<String, Any?>
}
