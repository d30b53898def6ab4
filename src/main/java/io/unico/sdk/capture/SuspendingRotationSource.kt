/*
 * Adapts a ResultFetcher to ResultSource by returning its fetch result unchanged.
 */
package io.unico.sdk.capture

class SuspendingRotationSource(private val source: ResultFetcher) : ResultSource {
    override suspend fun fetchResult(): FetchedResult {
        return source.fetch()
    }
}
