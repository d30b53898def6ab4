package io.unico.sdk.capture

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** A check: the dispatched data and text go to the loader, the gateway's answer becomes the flag or the failure. */
class SdkCheckRepositoryTest {
    private val sentUrls = mutableListOf<String>()
    private var answer: Any? = CheckValue(true)
    private var dispatched: Any? = null

    private val repository = SdkCheckRepository(
        object : Gateway {
            override suspend fun <T> fetch(url: String, body: Any, responseType: Class<T>): Any? {
                sentUrls += url
                return answer
            }
        },
        CheckLoaderImpl(),
        object : SeedDispatcher {
            override suspend fun dispatch(text: String?): Any = dispatched ?: SdkResult.Success(DispatchResult(text))
        },
    )

    private val request = object : CheckRequest {
        override fun text(): String? = "text"
        override fun url(): String = "check/url"
    }

    @Test
    fun checkValueAnswerIsTheFlag() {
        assertEquals(SdkResult.Success(true), runBlocking { repository.check(request) })
        answer = CheckValue(false)
        assertEquals(SdkResult.Success(false), runBlocking { repository.check(request) })
        assertEquals(listOf("check/url", "check/url"), sentUrls)
    }

    @Test
    fun checkErrorAnswerIsTheFailure() {
        val error = CheckError("refused")
        answer = error
        val result = runBlocking { repository.check(request) }
        assertSame(error, (result as SdkResult.Failure).error)
    }

    @Test
    fun failedDispatchIsTheFailure() {
        val failure = SdkResult.Failure(CheckError("no seed"))
        dispatched = failure
        assertSame(failure, runBlocking { repository.check(request) })
        assertEquals(emptyList<String>(), sentUrls)
    }
}
