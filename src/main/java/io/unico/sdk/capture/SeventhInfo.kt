package io.unico.sdk.capture

/** A part of [CaptureData] that is sent as a map of its values. */
interface SeventhInfo {
    fun toMap(): Map<String, Any?>
}
