package io.unico.sdk.capture

/** The event tracker that the capture module registers: keeps the tracked events in the order they came. */
class TrackedEventLog : EventTracker {
    private val events = mutableListOf<TrackedEvent>()

    override fun track(event: TrackedEvent) {
        events.add(event)
    }
}
