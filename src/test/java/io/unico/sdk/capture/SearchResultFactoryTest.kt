package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Test

/** The search result: the response's flag and message text, disabled and empty where the response has none. */
class SearchResultFactoryTest {
    @Test
    fun takesTheFlagAndTheMessageText() {
        val response = SearchResponse(SearchResponse.Data(true, SearchResponse.Message("found")))
        assertEquals(SearchResult(true, SearchResult.Message("found")), createSearchResult(response))
    }

    @Test
    fun missingDataIsDisabledAndEmpty() {
        assertEquals(SearchResult(false, SearchResult.Message("")), createSearchResult(SearchResponse(null)))
        assertEquals(SearchResult(false, SearchResult.Message("")),
            createSearchResult(SearchResponse(SearchResponse.Data(null, SearchResponse.Message(null)))))
    }
}
