/*
 * Forwards a load request: headers that headerFactory builds from value are passed to source, and
 * its result is returned unchanged.
 */
package io.unico.sdk.capture

class UnicoCheckLoaderloadSdkInjections16(
    private val source: InjectionsSource,
    private val headerFactory: HeaderFactory
) {
    suspend fun loadInjections(value: String):
            LoadResult<UnicoCheckLoaderloadSdkInjections12> {
        return source.load(headerFactory.headersFor(value))
    }
}
