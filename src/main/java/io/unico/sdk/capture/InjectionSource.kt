package io.unico.sdk.capture

interface InjectionSource {
    suspend fun load(token: String): LoadResult<UnicoCheckLoaderloadSdkInjections12>
}
