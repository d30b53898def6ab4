package io.unico.sdk.capture

interface DispositionHandler {
    fun handle(disposition: Disposition)
}
