package io.unico.sdk.capture

/** Receives a status value and answers whether it was handled. */
interface StatusHandler {
    fun onStatus(value: Any?): Any?
}
