package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** The raw request callback: a success resumes with the body, an error with the URL and status. */
class ApiRequestHelperTest {
    private var outcome: Result<Any?>? = null

    private val continuation = object : Continuation<Any?> {
        override val context: CoroutineContext = EmptyCoroutineContext

        override fun resumeWith(result: Result<Any?>) {
            outcome = result
        }
    }

    @Test
    fun aSuccessResumesWithTheResponseBody() {
        ApiRequestHelper.createRawCallback(continuation).onSuccess("https://localhost/capture", 200, "{\"id\":1}")

        assertEquals("{\"id\":1}", outcome!!.getOrNull())
    }

    @Test
    fun anErrorResumesWithTheStatusOfTheFailedRequest() {
        ApiRequestHelper.createRawCallback(continuation).onError("https://localhost/capture", 404, null)

        val error = outcome!!.exceptionOrNull()
        assertTrue(error is RequestException)
        assertEquals(404, (error as RequestException).code())
        assertEquals("https://localhost/capture", error.url())
    }
}
