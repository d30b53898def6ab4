package io.unico.sdk.capture

interface UrlProvider {
    fun url(): String
}
