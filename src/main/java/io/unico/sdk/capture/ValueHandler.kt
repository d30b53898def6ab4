package io.unico.sdk.capture

interface ValueHandler<T, R> {
    fun handle(text: T?): R?
}
