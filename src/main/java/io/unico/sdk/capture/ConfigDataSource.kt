package io.unico.sdk.capture

/** Fetches a capture configuration from the server with the caller's API key. */
interface ConfigDataSource {
    suspend fun fetchConfig(configId: String, apiKey: String): ConfigResult<RemoteConfig>
}
