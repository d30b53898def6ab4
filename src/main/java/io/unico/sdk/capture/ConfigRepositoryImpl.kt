/*
 * Wraps a config data source as the repository, reducing a successful fetch to its selfie key (an
 * empty string when absent) and passing error tokens through unchanged.
 */
package io.unico.sdk.capture

class ConfigRepositoryImpl(private val dataSource: ConfigDataSource) : RemoteConfigRepository {

    override suspend fun loadConfig(configId: String, apiKey: String): ConfigResult<String> {
        return when (val result = dataSource.fetchConfig(configId, apiKey)) {
            is ConfigResult.Success -> ConfigResult.Success(result.payload.selfie?.key ?: "")
            is ConfigResult.Error -> ConfigResult.Error(result.token)
        }
    }
}
