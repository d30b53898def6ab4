package io.unico.sdk.capture

/** Sends on the type of an error report once Sentry has taken it. */
fun interface EventSender {
    fun send(type: String)
}
