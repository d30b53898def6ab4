/*
 * Runs the text fetch and the pair fetch in parallel within one coroutine scope and merges both
 * results into a CombinedData; if either fetch throws, the scope cancels the other and rethrows.
 */
package io.unico.sdk.capture

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class CombinedDataSource(private val textSource: TextDataSource,
                    private val pairSource: DoublePairSource
) : CombinedDataProvider{

    // Both sources run concurrently; the text result is awaited before the pair.
    override suspend fun fetch() =
        coroutineScope {

            val textDeferred = async {
                textSource.fetchText()
            }
            val pairDeferred = async {
                pairSource.fetchPair()
            }
            val text = textDeferred.await()
            val pair = pairDeferred.await()

            // The result holds a new DoublePair built from the fetched pair's first and second
            // values, not the fetched pair itself.
            CombinedData(
                DoublePair(pair.first(), pair.second()),
                text.value()
            )
        }

}
