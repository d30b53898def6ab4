package io.unico.sdk.capture

/** Starts the capture. */
interface Initializer {
    fun start()
}
