package io.unico.sdk.capture

/** A document image sent to be checked. */
class DocumentRequest(private val image: ByteArray, private val type: String) {
    fun image(): ByteArray = image

    fun type(): String = type
}
