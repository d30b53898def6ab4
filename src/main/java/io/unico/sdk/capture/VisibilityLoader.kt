package io.unico.sdk.capture

/** Loads the views' visibility state. */
fun interface VisibilityLoader {
    suspend fun load(): VisibilityAggregate
}
