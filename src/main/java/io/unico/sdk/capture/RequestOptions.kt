package io.unico.sdk.capture

interface RequestOptions {
    fun apiMethod(): String

    fun payload(): Any
}
