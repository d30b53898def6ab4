package io.unico.sdk.capture

/** Keeps the events the capture screens report in this session, in the order they came. */
object CaptureSessionTracker {
    private val events = mutableListOf<CaptureEvent>()

    fun track(event: CaptureEvent) {
        events.add(event)
    }

    fun events(): List<CaptureEvent> = events.toList()
}
