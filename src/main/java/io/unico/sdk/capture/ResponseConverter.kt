/*
 * Turns a PayloadResponse into a parsed value by dispatching on its category and then its format,
 * handing map payloads to MapResponseParser.
 */
package io.unico.sdk.capture

internal class ResponseConverter(
    private val delegate: MapResponseParser
) : ResponseMapper {

    override fun convert(response: PayloadResponse): Any {
        return when (response.getCategory()) {
            PayloadResponse.Category.PAYLOAD -> response.convertByFormat()
        }
    }

    private fun PayloadResponse.convertByFormat(): Any {
        return when (getFormat()) {
            // The cast throws ClassCastException if a MAP-format payload is not a Map.
            PayloadResponse.Format.MAP -> delegate.parse(getPayload() as Map<*, *>)
        }
    }
}
