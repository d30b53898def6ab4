package io.unico.sdk.capture

interface CheckRequest {
    fun text(): String?

    fun url(): String
}
