package io.unico.sdk.capture

/** The result of a fetch. */
sealed class FetchResult<out T> {
    /** A fetch that brought back [data]. */
    class Success<out T>(val data: T) : FetchResult<T>()
}
