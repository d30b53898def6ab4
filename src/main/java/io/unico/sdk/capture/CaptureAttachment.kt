package io.unico.sdk.capture

/** A file attached to a record, sent as a map. */
fun interface CaptureAttachment {
    fun toMap(): Map<String, Any?>
}
