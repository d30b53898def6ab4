package io.unico.sdk.capture

/** Stores fetched content. */
interface DataStore {
    fun save(content: String)
}
