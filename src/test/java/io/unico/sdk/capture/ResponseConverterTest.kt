package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Test

/** A payload response in map form is read by the map parser. */
class ResponseConverterTest {
    @Test
    fun readsAMapPayloadThroughTheParser() {
        val converter = ResponseConverter(object : MapResponseParser {
            override fun parse(payload: Map<*, *>): Any = payload.keys.joinToString()
        })
        val response = PayloadResponse(PayloadResponse.Category.PAYLOAD, PayloadResponse.Format.MAP, mapOf("a" to 1, "b" to 2))
        assertEquals("a, b", converter.convert(response))
    }
}
