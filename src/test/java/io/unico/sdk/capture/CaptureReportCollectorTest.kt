package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The collected pieces go out as one event; views are logged only while the entry log is on. */
class CaptureReportCollectorTest {
    private val sent = mutableListOf<Any?>()

    private fun collector(entryLog: Boolean) = CaptureReportCollector(
        object : FeatureFlags {
            override fun isEnabled(feature: Feature) = entryLog && feature == Feature.ENTRY_LOG
            override fun flagX() = false
            override fun flagY() = false
            override fun flagZ() = false
        },
        EventDispatcher(object : EventSink {
            override fun send(o: Any?): Any? {
                sent += o
                return true
            }
        }),
    )

    private val view = ViewState { ViewEntry("name", "detail", "state") }

    @Test
    fun sendsWhatWasCollected() {
        val collector = collector(entryLog = true)
        collector.setMetrics(1L, 2L, 3L)
        collector.setMainMetric(4L)
        collector.setMetricValue(5)
        collector.setFlagged()
        collector.setLabel("label")
        collector.setTitle("title")
        collector.setMode(CaptureMode.values().first())
        collector.setViewState(view)

        collector.send()

        val event = sent.single() as CaptureReportEvent
        assertEquals(ReportMetrics(4, 3, 2, 1), event.metrics)
        assertEquals(5L, event.metricValue)
        assertTrue(event.flagged)
        assertEquals("label", event.label)
        assertEquals("title", event.title)
        assertEquals(CaptureMode.values().first().name, event.mode)
        assertEquals(view, event.viewState)
        assertEquals(listOf(Triple("name", "detail", "state")), event.entries.map { Triple(it.name(), it.detail(), it.state()) })
    }

    @Test
    fun viewsAreNotLoggedWithoutTheEntryLog() {
        val collector = collector(entryLog = false)
        collector.setViewState(view)

        collector.send()

        val event = sent.single() as CaptureReportEvent
        assertEquals(view, event.viewState)
        assertTrue(event.entries.isEmpty())
    }
}
