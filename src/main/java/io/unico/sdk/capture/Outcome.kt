package io.unico.sdk.capture

sealed class Outcome<out T> {
    class Success<out T>(private val value: T) : Outcome<T>() {
        fun value(): T = value
    }

    class Failure(private val error: ErrorDetail) : Outcome<Nothing>() {
        fun error(): ErrorDetail = error
    }
}
