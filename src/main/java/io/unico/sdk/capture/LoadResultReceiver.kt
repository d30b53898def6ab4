package io.unico.sdk.capture

/** Receives the result that a [LoadResultSource] loaded. */
interface LoadResultReceiver {
    fun onResult(result: Any?)
}
