/*
 * Forwards capture events and report events unchanged to the EventSink given at construction.
 */
package io.unico.sdk.capture

class EventDispatcher(private val target: EventSink) {
    fun dispatch(error: CaptureEvent) {
        target.send(error)
    }

    internal fun dispatch(report: CaptureReportEvent) {
        target.send(report)
    }
}
