package io.unico.sdk.capture

interface SdkRemoteSource {
    suspend fun fetch(seed: String): SdkResult<SdkInjections>
}
