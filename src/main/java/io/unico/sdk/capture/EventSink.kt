package io.unico.sdk.capture

interface EventSink {
    fun send(o: Any?): Any?
}
