package io.unico.sdk.capture

interface ResultSink {
    fun add(entry: ResultEntry)
}
