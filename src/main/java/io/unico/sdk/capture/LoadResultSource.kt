package io.unico.sdk.capture

/** Loads a result for a [LoadResultReceiver]. */
interface LoadResultSource {
    suspend fun load(): Any?
}
