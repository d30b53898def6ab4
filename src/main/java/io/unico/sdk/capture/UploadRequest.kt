package io.unico.sdk.capture

/** The capture's data and the payload that goes with it. */
class UploadRequest(private val data: String?, private val payload: String) {
    fun data(): String? = data

    fun payload(): String = payload
}
