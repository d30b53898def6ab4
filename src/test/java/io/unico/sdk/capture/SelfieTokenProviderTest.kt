package io.unico.sdk.capture

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The selfie token: the cached one when there is one, else a freshly fetched one. */
class SelfieTokenProviderTest {
    private var fetches = 0
    private val fetcher = object : TokenFetcher {
        override suspend fun fetch(): TokenFetcher.Response {
            fetches++
            return TokenFetcher.Response("fresh")
        }
    }

    private fun provider(cached: String?) = SelfieTokenProvider(object : TokenCache {
        override fun cachedToken(): String? = cached
    }, fetcher)

    @Test
    fun usesTheCachedTokenWithoutFetching() {
        assertEquals("cached", runBlocking { provider("cached").provideToken() })
        assertEquals(0, fetches)
    }

    @Test
    fun fetchesATokenWhenNoneIsCached() {
        assertEquals("fresh", runBlocking { provider(null).provideToken() })
        assertEquals("fresh", provider(null).key())
        assertEquals(2, fetches)
    }
}
