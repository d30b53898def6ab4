package io.unico.sdk.capture

interface WebClient {
    fun <T> parseResponse(response: ApiResponse, type: Class<T>): T
}
