package io.unico.sdk.capture

/** Gives the data of the capture that is to be sent. */
fun interface CaptureDataProvider {
    fun get(): CaptureData
}
