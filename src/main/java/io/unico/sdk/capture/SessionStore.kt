package io.unico.sdk.capture

/** Keeps what the current capture session has gathered. */
fun interface SessionStore {
    fun clear()
}
