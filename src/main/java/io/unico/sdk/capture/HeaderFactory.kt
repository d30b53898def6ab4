package io.unico.sdk.capture

interface HeaderFactory {
    fun headersFor(value: String): Map<String, String>
}
