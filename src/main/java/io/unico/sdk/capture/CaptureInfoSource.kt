package io.unico.sdk.capture

/** Gives the capture's info and the value that goes with it. */
interface CaptureInfoSource {
    suspend fun getInfo(): CaptureInfo

    suspend fun loadValue(): String
}
