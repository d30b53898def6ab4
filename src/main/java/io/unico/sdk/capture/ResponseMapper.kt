package io.unico.sdk.capture

interface ResponseMapper {
    fun convert(response: PayloadResponse): Any
}
