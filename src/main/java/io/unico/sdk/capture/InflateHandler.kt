package io.unico.sdk.capture

interface InflateHandler {
    fun onInflate(value: Any?): Any?
}
