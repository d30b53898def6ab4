package io.unico.sdk.capture

sealed class CaptureResult<out T> {
    data class Failure<out T>(val error: CaptureError) : CaptureResult<T>()

    data class Success<out T>(private val value: T) : CaptureResult<T>() {
        fun valueOrThrow(): T {
            return value
        }
    }
}
