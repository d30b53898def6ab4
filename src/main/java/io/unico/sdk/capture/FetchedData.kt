package io.unico.sdk.capture

/** Fetched data and its content. */
interface FetchedData {
    fun content(): String
}
