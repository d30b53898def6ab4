package io.unico.sdk.capture

interface EventHandler<P, R> {
    fun handle(data: P): R
}
