package io.unico.sdk.capture

/** A frame taken of a document, with the document's type. */
class DocumentFrame(private val image: ByteArray, private val type: String) {
    fun image(): ByteArray = image

    fun type(): String = type
}
