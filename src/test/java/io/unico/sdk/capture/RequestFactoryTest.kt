package io.unico.sdk.capture

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import kotlin.coroutines.suspendCoroutine

/** The requests the builder hands to its client, and the callback that resumes a call with the answer. */
class RequestFactoryTest {
    @Test
    fun buildsTheRequestFromTheBuildersValues() {
        val request = RequestFactory.build("https://host/", "v1/x", mapOf("h" to "1"), "body", "text/plain", null,
            returnType = RawResponse::class.java)
        assertEquals("https://host/", request.baseUrl)
        assertEquals("v1/x", request.path)
        assertEquals(mapOf("h" to "1"), request.headers)
        assertEquals("text/plain", request.contentType)
        assertNull(request.meta)
        assertEquals(RawResponse::class.java, request.returnType)
    }

    @Test
    fun resumesTheCallWithTheAnswer() {
        val answer = runBlocking { suspendCoroutine<Any> { RequestFactory.awaitAny(it).onResponse("ok") } }
        assertEquals("ok", answer)
    }

    @Test(expected = IllegalStateException::class)
    fun resumesTheCallWithTheFailure() {
        runBlocking { suspendCoroutine<Any> { RequestFactory.awaitAny(it).onFailure(IllegalStateException("down")) } }
    }
}
