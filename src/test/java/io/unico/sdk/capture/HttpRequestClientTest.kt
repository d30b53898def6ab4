package io.unico.sdk.capture

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test

/** The capture's HTTP client against a local server set as its base URL. */
class HttpRequestClientTest {
    class Answer(val status: String? = null)

    @Test
    fun sendsThePayloadAsJsonAndReadsTheAnswerOfEitherStream() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{\"status\":\"ok\"}"))
            server.enqueue(MockResponse().setResponseCode(404).setBody("{\"status\":\"missing\"}"))
            val client = HttpRequestClient().setBaseUrl(server.url("/api").toString())

            val ok = client.send(HttpRequest(HttpMethod.POST.value, "/sessions/{id}", Answer::class.java,
                headers = mapOf("Authorization" to "Bearer t"), payload = mapOf("a" to 1), query = UrlParam("id", "42")))
            val sent = server.takeRequest()
            assertEquals("/api/sessions/42", sent.path)
            assertEquals("Bearer t", sent.getHeader("Authorization"))
            assertEquals("{\"a\":1}", sent.body.readUtf8())
            assertEquals(200, ok.code)
            assertEquals("ok", (ok.body as Answer).status)

            val missing = client.send(HttpRequest("GET", "/x", Answer::class.java))
            assertEquals("GET", server.takeRequest().method)
            assertEquals(404, missing.code)
            assertEquals("missing", (missing.body as Answer).status)
        }
    }
}
