package io.unico.sdk.capture

/** An action that can be performed. */
fun interface Action {
    fun perform()
}
