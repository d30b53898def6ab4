package io.unico.sdk.capture

interface SdkRepository {
    suspend fun load(appId: String): SdkResult<SdkKey>
}
