package io.unico.sdk.capture

/** Loads a capture configuration and answers with its selfie key. */
interface RemoteConfigRepository {
    suspend fun loadConfig(configId: String, apiKey: String): ConfigResult<String>
}
