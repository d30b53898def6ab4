package io.unico.sdk.capture

/** Parses an API response for a pivot endpoint into the requested type. */
interface PivotService {
    fun <T> parseResponse(response: ApiResponse, javaClass: Class<T>, endpoint: EndpointConfig): T
}
