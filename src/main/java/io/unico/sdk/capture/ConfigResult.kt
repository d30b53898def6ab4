package io.unico.sdk.capture

/** A configuration fetch's outcome: the payload, or the token of the error. */
sealed class ConfigResult<out T> {
    class Success<out T>(val payload: T) : ConfigResult<T>()

    class Error(val token: String) : ConfigResult<Nothing>()
}
