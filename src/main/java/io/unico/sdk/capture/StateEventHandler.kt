package io.unico.sdk.capture

interface StateEventHandler {
    fun handle(event: StateEvent): Boolean
}
