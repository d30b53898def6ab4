package io.unico.sdk.capture

/** The event under way; the dispatchers pass it on to the listeners. */
class EventSource {
    private var currentEvent: Event? = null

    fun currentEvent(): Event? = currentEvent

    companion object {
        @JvmField
        val instance = EventSource()
    }
}
