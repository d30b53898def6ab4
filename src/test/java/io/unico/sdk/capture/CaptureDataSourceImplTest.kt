package io.unico.sdk.capture

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test

/** The capture data source against a local server given as its API base URL. */
class CaptureDataSourceImplTest {
    @Test
    fun answersTheJsonBodyOfASuccessAndTheStatusOfAFailure() = runBlocking {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{\"name\":\"capture\"}"))
            server.enqueue(MockResponse().setResponseCode(404).setBody("{}"))
            val source = CaptureDataSourceImpl()

            val found = source.fetch("/people/42", server.url("/api").toString(), "secret")
            assertEquals("/api/people/42", server.takeRequest().path)
            assertEquals("{\"name\":\"capture\"}", (found as CaptureResult.Success).value)

            val missing = source.fetch("/people/7", server.url("/api").toString(), "secret")
            assertEquals(404, ((missing as CaptureResult.Failure).error as CaptureError.RequestFailure).code)
        }
    }
}
