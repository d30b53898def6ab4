package io.unico.liveness.sdk.core

/** Cancels an operation or screen of the SDK. */
interface Cancelable {
    fun cancel()
}
