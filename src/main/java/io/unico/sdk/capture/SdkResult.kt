package io.unico.sdk.capture

/** Result of loading from the SDK: its value, or the error that ended the load. */
sealed class SdkResult<out T> {
    data class Success<out T>(val value: T) : SdkResult<T>()

    data class Failure(val error: Throwable) : SdkResult<Nothing>()
}
