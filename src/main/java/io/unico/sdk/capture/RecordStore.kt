package io.unico.sdk.capture

/** Holds the capture records waiting to be sent. */
fun interface RecordStore {
    fun records(): List<CaptureRecord>
}
