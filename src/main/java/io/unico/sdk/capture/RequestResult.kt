package io.unico.sdk.capture

/** Result of a request: its value, or the error that ended it. */
sealed class RequestResult<out T> {
    data class Success<out T>(val value: T) : RequestResult<T>()

    data class Failure(val error: Throwable) : RequestResult<Nothing>()
}
