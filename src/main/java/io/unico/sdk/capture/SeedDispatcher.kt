package io.unico.sdk.capture

interface SeedDispatcher {
    /** Dispatches [text]; a success carries a [DispatchResult]. */
    suspend fun dispatch(text: String?): Any
}
