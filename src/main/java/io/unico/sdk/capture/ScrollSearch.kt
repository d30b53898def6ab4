package io.unico.sdk.capture

/** Takes the search data that a capture step's result carries. */
fun interface ScrollSearch {
    fun updateSearch(search: Any?)
}
