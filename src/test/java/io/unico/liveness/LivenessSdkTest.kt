package io.unico.liveness

import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.StatusListener
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.core.model.OzMediaTag
import io.unico.liveness.sdk.utils.gson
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

    @Test
    fun mediaResultsTravelAsJsonAndThroughTheResultIntent() {
        val video = OzAbstractMedia.OzVideo(OzMediaTag.VideoSelfieSmile, "/v.mp4", additionalTags = listOf("a"))
        val shot = OzAbstractMedia.OzShotSet(OzMediaTag.VideoSelfieSmile, "/s.zip", hash = "h")
        val json = gson.toJson(listOf<OzAbstractMedia>(video, shot))
        assertTrue(json, json.contains("\"type\":\"video\"") && json.contains("\"type\":\"shot\""))
        val type = TypeToken.getParameterized(List::class.java, OzAbstractMedia::class.java).type
        assertEquals(listOf(video, shot), gson.fromJson<List<OzAbstractMedia>>(json, type))
        assertTrue(runCatching { gson.fromJson("""{"type":"audio"}""", OzAbstractMedia::class.java) }.isFailure)

        val data = Intent().putExtra(OzLivenessSDK.Extra.EXTRA_MEDIA_RESULT, arrayOf<Parcelable>(video, shot, Bundle()))
        val parcel = Parcel.obtain().apply { data.writeToParcel(this, 0); setDataPosition(0) }
        val result = OzLivenessSDK.getResultFromIntent(Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(javaClass.classLoader) })
        assertEquals(listOf(video, shot), result)
    }
}
