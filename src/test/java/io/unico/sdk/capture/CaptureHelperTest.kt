package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Test

/** A changed button is dispatched as an event's action, a changed direction as its orientation; a failure re-lays the preview. */
class CaptureHelperTest {
    private val sent = mutableListOf<Any?>()
    private val dispatcher = CaptureDispatcher(object : EventSink {
        override fun send(o: Any?): Any? {
            sent += o
            return null
        }
    })

    @Test
    fun buttonAndDirectionChangesAreDispatched() {
        val handler = ConstraintsChangeHandler(dispatcher, CaptureHelper())
        handler.handleButton(CaptureButton("CAPTURE"))
        handler.handleDir(CaptureDir("PORTRAIT"))
        assertEquals(
            listOf(mapOf("type" to null, "orientation" to null, "action" to "CAPTURE"),
                mapOf("type" to null, "orientation" to "PORTRAIT", "action" to null)),
            sent.map { (it as CaptureEvent).toMap() }
        )
    }

    @Test
    fun aFailedDispatchReportsThePreviewEvent() {
        var calls = 0
        val failing = CaptureDispatcher(object : EventSink {
            override fun send(o: Any?): Any? {
                calls++
                if (calls == 1) throw IllegalStateException("sink closed")
                sent += o
                return null
            }
        })
        ConstraintsChangeHandler(failing, CaptureHelper()).handleButton(CaptureButton("CAPTURE"))
        assertEquals(listOf<Any?>(CaptureEvent.PreviewView), sent)
    }
}
