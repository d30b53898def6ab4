/*
 * Encodes the map with STANDARD format and mode, pairs the result with the given name as one
 * ExtraEntry, and sends that single-entry list through the sink.
 */
package io.unico.sdk.capture

import kotlin.collections.arrayListOf

class EncodedDocumentReporter(
    private val sink: DocumentSender,
    private val encoder: PayloadEncoder
) : DocumentReporter {

    override fun report(
        name: String,
        map: Map<Any, Any>
    ): Boolean {
        val encoded = encoder.encode(
            EncodingRequest(EncodingRequest.Format.STANDARD,
                EncodingRequest.Mode.STANDARD,map)
        )

        val listDocumentType =
            arrayListOf(
                ExtraEntry(name,encoded)
            )

        // A null result from send is reported as false.
        return sink.send(listDocumentType) ?: false
    }
}
