package io.unico.liveness

import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.network.OzConnection
import io.unico.liveness.sdk.security.LicenseSource
import io.unico.liveness.sdk.security.model.LicensePayload
import io.unico.liveness.sdk.system.PreferencesHelper
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** OzLivenessSDK as an app calls it: init with its license, then the connection to the liveness server. */
@RunWith(RobolectricTestRunner::class)
class LivenessSdkTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun init(license: String): Any? {
        val file = File.createTempFile("license", ".json").apply { writeText(license) }
        var outcome: Any? = null
        OzLivenessSDK.init(context, listOf(LicenseSource.LicenseFilePath(file.path)), object : StatusListener<LicensePayload> {
            override fun onSuccess(result: LicensePayload) { outcome = result }
            override fun onError(error: OzException) { outcome = error }
        })
        return outcome
    }

    private fun connect(connection: OzConnection?): Any? {
        val outcome = CompletableFuture<Any?>()
        // A cleared connection reports a null token
        val listener = object : StatusListener<String?> {
            override fun onSuccess(result: String?) { outcome.complete(result) }
            override fun onError(error: OzException) { outcome.complete(error) }
        }
        @Suppress("UNCHECKED_CAST")
        OzLivenessSDK.setApiConnection(connection, listener as StatusListener<String>)
        return outcome.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun initRefusesALicenseThatIsNotThisApps() {
        val future = System.currentTimeMillis() / 1000 + 3600
        val error = init("""{"app_ids":["com.other.app"],"expires":$future,"features":{"liveness":true}}""") as OzException
        assertTrue(error.message, error.message!!.contains("is not in the list allowed by license"))
        val notReady = runCatching { OzLivenessSDK.createStartIntent(listOf(OzAction.Smile)) }.exceptionOrNull()
        assertTrue(notReady is OzException)
        assertTrue(init("not a license") is OzException)
    }

    @Test
    fun credentialsAreExchangedForATokenByTheServer() {
        init("{}")
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(401))
            server.enqueue(MockResponse().setBody("""{"access_token":"token-1","expire_token":"refresh-1","expire_date":99}"""))
            val host = server.url("/").toString()

            val refused = connect(OzConnection.fromCredentials(host, "user@bank", "secret")) as OzException
            assertEquals("Authorization failed: HTTP 401", refused.message)
            assertFalse(OzLivenessSDK.isLoggedIn)
            server.takeRequest()

            assertEquals("token-1", connect(OzConnection.fromCredentials(host, "user@bank", "secret")))
            val request = server.takeRequest()
            assertEquals("/api/authorize/auth", request.path)
            assertTrue(request.body.readUtf8().contains("\"email\":\"user@bank\""))
            assertTrue(OzLivenessSDK.isLoggedIn)
            val stored = PreferencesHelper.getString(PreferencesHelper.KEY_API_CONNECTION)!!
            assertTrue(stored, stored.contains("token-1") && !stored.contains("secret"))

            assertEquals(null, connect(null))
            assertFalse(OzLivenessSDK.isLoggedIn)
        }
    }
}
