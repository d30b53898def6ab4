package io.unico.sdk.capture

interface ResultHandler<P, R> {
    fun handle(value: P): R
}
