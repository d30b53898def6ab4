package io.unico.sdk.capture

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A successful outcome applies the session's state, a failed one retries; a token failure applies state 37. */
class SessionHintProviderTest {
    private val applied = mutableListOf<CaptureState>()
    private var retries = 0

    private val controller = object : SessionHintController({ null }, {}) {
        override fun applyState(state: CaptureState) {
            applied += state
        }

        override suspend fun retry() {
            retries++
        }

        override suspend fun finish() {}
    }

    private val state = CaptureStateResult.Code(5)
    private val provider = SessionHintProvider(controller, state)

    @Test
    fun successfulOutcomeAppliesTheStateAndIsKept() {
        provider.onOutcome(CaptureOutcome.Success("media"))
        assertEquals(listOf<CaptureState>(state), applied)
        assertEquals(0, retries)
        assertEquals(true, controller.lastOutcomeSuccessful())
    }

    @Test
    fun failedOutcomeRetriesWithoutApplyingTheState() {
        provider.onOutcome(CaptureOutcome.Failure(70))
        assertTrue(applied.isEmpty())
        assertEquals(1, retries)
        assertEquals(false, controller.lastOutcomeSuccessful())
    }

    @Test
    fun tokenFailureAppliesState37() {
        provider.onTokenError(TokenError("expired"))
        assertEquals(listOf<CaptureState>(CaptureStateResult.Code(37)), applied)
    }

    @Test
    fun missingHintIsEmpty() {
        assertEquals("", runBlocking { provider.fetchHint() })
    }
}
