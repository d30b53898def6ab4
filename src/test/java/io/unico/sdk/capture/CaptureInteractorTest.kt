package io.unico.sdk.capture

import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The interactor loads with the invitation token (empty when there is none) and hands the outcome to the callback. */
class CaptureInteractorTest {
    private val loads = mutableListOf<Pair<String, String>>()
    private val results = mutableListOf<Any?>()
    private val errors = mutableListOf<Throwable>()

    private val callback = object : CaptureCallback {
        override fun onResult(result: Any?) { results += result }
        override fun onError(error: Throwable) { errors += error }
        override fun onError(code: Int, description: String) {}
        override fun onCaptureFailure(failure: CaptureFailure) {}
        override fun onCaptureFailureWithRetry(failure: CaptureFailure, retry: () -> Unit) {}
        override fun onCaptureEvent(event: CaptureEvent) {}
        override fun onCaptureStatus(status: CaptureStatus) {}
        override fun onLoadingChanged(loading: Boolean) {}
        override fun requestEncryption(result: CaptureResult<*>, listener: EncryptedCallbackListener) {}
        override fun onCaptureFinished(result: CaptureResult<*>, hint: SessionHint?, finish: () -> Unit) {}
    }

    private fun interactor(outcome: Result<Any?>) = CaptureInteractor(
        object : CaptureRepository {
            override suspend fun load(invitationToken: String, result: String): Result<Any?> {
                loads += invitationToken to result
                return outcome
            }
        },
        Dispatchers.Unconfined,
        Dispatchers.Unconfined
    )

    @Test
    fun handsTheLoadedValueToTheCallback() {
        interactor(Result.success("locales")).syncLocales("token", "pt-BR", callback)

        assertEquals(listOf("token" to "pt-BR"), loads)
        assertEquals(listOf<Any?>("locales"), results)
        assertTrue(errors.isEmpty())
    }

    @Test
    fun loadsWithAnEmptyTokenAndReportsTheFailure() {
        val failure = IllegalStateException("offline")
        interactor(Result.failure(failure)).syncLocales(null, "en", callback)

        assertEquals(listOf("" to "en"), loads)
        assertTrue(results.isEmpty())
        assertSame(failure, errors.single())
    }
}
