package io.unico.sdk.capture

class UnicoCheckLoaderloadSdkInjections16(
    private val source: InjectionsSource,
    private val headerFactory: HeaderFactory
) {
    suspend fun loadInjections(value: String):
            LoadResult<UnicoCheckLoaderloadSdkInjections12> {
        val headers: Map<String, String> = headerFactory.headersFor(value)
        return source.load(headers)
    }
}
