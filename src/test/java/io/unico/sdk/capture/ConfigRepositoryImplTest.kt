package io.unico.sdk.capture

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A loaded configuration answers with its selfie key; a failed fetch keeps the error's token. */
class ConfigRepositoryImplTest {
    private val requests = mutableListOf<Pair<String, String>>()

    private fun repository(answer: ConfigResult<RemoteConfig>) = ConfigRepositoryImpl(
        object : ConfigDataSource {
            override suspend fun fetchConfig(configId: String, apiKey: String): ConfigResult<RemoteConfig> {
                requests += configId to apiKey
                return answer
            }
        }
    )

    private fun config(selfie: SelfieConfig?) = object : RemoteConfig {
        override val selfie: SelfieConfig? = selfie
    }

    @Test
    fun successAnswersWithTheSelfieKeyOrEmpty() {
        val found = runBlocking {
            repository(ConfigResult.Success(config(SelfieConfig("selfie-key")))).loadConfig("config-1", "api-key")
        }
        assertEquals("selfie-key", (found as ConfigResult.Success).payload)
        val missing = runBlocking {
            repository(ConfigResult.Success(config(null))).loadConfig("config-2", "api-key")
        }
        assertEquals("", (missing as ConfigResult.Success).payload)
        assertEquals(listOf("config-1" to "api-key", "config-2" to "api-key"), requests)
    }

    @Test
    fun errorKeepsItsToken() {
        val result = runBlocking { repository(ConfigResult.Error("expired")).loadConfig("config-1", "api-key") }
        assertTrue(result is ConfigResult.Error)
        assertEquals("expired", (result as ConfigResult.Error).token)
    }
}
