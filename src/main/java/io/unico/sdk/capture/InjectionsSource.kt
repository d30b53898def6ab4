package io.unico.sdk.capture

interface InjectionsSource {
    suspend fun load(headers: Map<String, String>): LoadResult<UnicoCheckLoaderloadSdkInjections12>
}
