package io.unico.sdk.capture

interface DispositionSink {
    fun accept(disposition: Disposition)
}
