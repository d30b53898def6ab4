package io.unico.sdk.capture

interface MapResponseParser {
    fun parse(payload: Map<*, *>): Any
}
