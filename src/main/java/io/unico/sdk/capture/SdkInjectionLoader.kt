/*
 * Resolves SDK injections: held injections are reused when their token parses to a date worth at
 * least one millisecond, otherwise the remote source is queried. Reuse and every successful fetch
 * store the payload in the cache, and fetches also replace the held injections.
 */
package io.unico.sdk.capture

class SdkInjectionLoader(
    private val sdkRemote: SdkRemoteSource,
    private val injectionsHolder: InjectionsHolder,
    private val dateParser: DateParser,
    private val cache: SdkCache,
) : SdkLoader {

    override suspend fun loadSdk(seed: String): SdkResult<SdkInjections>? {
        val currentInjections = injectionsHolder.current()
        if (currentInjections != null) {
            if (isRecent(currentInjections.token())) {
                cache.store(currentInjections.payload())
                return SdkResult.Success(currentInjections)
            }
            // Held injections are not usable: fetch, and retry once if nothing came back
            val firstAttempt = loadFromRemote(seed)
            if (firstAttempt != null) {
                return firstAttempt
            }
        }
        // Runs when nothing is held, or as the retry after a null first attempt.
        return loadFromRemote(seed)
    }

    private suspend fun loadFromRemote(seed: String): SdkResult<SdkInjections>? {
        val sdkResult = sdkRemote.fetch(seed)
        if (sdkResult is SdkResult.Success) {
            sdkResult.value.also {
                cache.store(it.payload())
                injectionsHolder.set(it)
            }
        }
        return sdkResult
    }

    private fun isRecent(marker: String): Boolean {
        val parsedDate = dateParser.parse(marker)
        // An unparseable marker counts as not recent.
        return parsedDate != null && dateParser.toMillis(parsedDate) >= 1L
    }
}
