package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A step's result hands its data on at once; the report that is sent carries its texts, its keyed values and the scale. */
class CaptureEventHandlerTest {
    private val saved = mutableListOf<Any?>()
    private val sent = mutableListOf<EventReport>()
    private var answer: Boolean? = true

    private val handler = CaptureEventHandler(
        ReportSender { sent += it; answer },
        StateSaver { saved += "state" to it },
        ScrollSearch { saved += "search" to it },
        AutofillTarget { saved += "hints" to it },
    )

    private val action = object : ActionInfo {}

    private val result = EventResult(
        stateData = 1, searchData = 2, hintData = 3,
        primaryText = "primary", secondaryText = "secondary", tertiaryText = "tertiary",
        detailText = "detail", wrappedText = "wrapped",
        items = listOf("item"), action = action, flag = true, time = 42L,
    )

    @Test
    fun aResultHandsItsDataOn() {
        assertTrue(handler.setResult(result))
        assertEquals(listOf("state" to 1, "search" to 2, "hints" to 3), saved)
    }

    @Test
    fun theReportCarriesTheResult() {
        val transition = object : TransitionInfo {}
        handler.setTransition(transition)
        handler.setResult(result)
        handler.setScale(1.5)

        assertTrue(handler.dispatch())

        val report = sent.single()
        assertEquals("primary", report.primaryText)
        assertEquals("secondary", report.secondaryText)
        assertEquals("tertiary", report.tertiaryText)
        assertEquals("detail", report.detailText)
        assertEquals(1.5, report.scale!!, 0.0)
        assertEquals(TextInfo("wrapped"), report.textInfo)
        assertEquals(TimingInfo(42L), report.timing)
        assertEquals(true, report.flag)
        assertEquals(action, report.bundle.action)
        assertEquals(transition, report.transition)
        assertEquals(listOf("item"), report.items)
    }

    @Test
    fun withoutAnAnswerTheReportIsNotSent() {
        answer = null
        assertFalse(handler.dispatch())
        val report = sent.single()
        assertNull(report.primaryText)
        assertEquals(TimingInfo(null), report.timing)
    }
}
