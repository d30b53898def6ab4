/*
 * Builds a SearchResult from a SearchResponse. Missing data counts as disabled, with empty message
 * text.
 */
@file:JvmName("SearchResultFactory")

package io.unico.sdk.capture

fun createSearchResult(search: SearchResponse): SearchResult {
    val (enabled, text) = search.data.let {
        (it?.enabled ?: false) to (it?.message?.text ?: "")
    }
    return SearchResult(enabled, SearchResult.Message(text))
}
