package io.unico.sdk.capture

class SelfieTokenProvider(
    private val source: TokenCache,
    private val loader: TokenFetcher
) : TokenProvider {

    // Uses the cached token when present, otherwise fetches a new one.
    override suspend fun provideToken(): String {
        var result: String? = source.cachedToken()
        if (result == null) {
            result = loader.fetch().token()
        }
        return result
    }
}
