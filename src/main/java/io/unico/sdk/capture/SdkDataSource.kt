package io.unico.sdk.capture

interface SdkDataSource {
    suspend fun load(appId: String): SdkResult<SdkKey>
}
