package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** The outcome of a capture status code; -1 takes the host's outcome. */
class RelativeFactoryTest {
    private val hostOutcome = CaptureOutcome.Success("media")
    private val factory = RelativeFactory(object : OutcomeSource {
        override fun result(): CaptureOutcome = hostOutcome
    })

    private fun code(status: Int) = (factory.create(status) as CaptureOutcome.Failure).code()

    @Test
    fun minusOneGivesTheHostOutcome() {
        assertSame(hostOutcome, factory.create(-1))
    }

    @Test
    fun knownCodesMapToTheirFailuresAndOthersToTheGenericOne() {
        assertEquals(listOf(75, 41, 37, 73, 74, 71, 40, 72, 72, 72), listOf(12, 13, 3, 4, 5, 6, 7, 8, 9, 10).map { code(it) })
        assertEquals(FailureReasons.Generic.reason(), code(0))
        assertEquals(70, code(99))
    }
}
