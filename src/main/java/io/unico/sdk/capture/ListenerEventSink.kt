/*
 * Casts each sent value to a string and hands it to every registered listener.
 */
package io.unico.sdk.capture

class ListenerEventSink(
    private val listeners: ListenerRegistry,
) : EventSink {

    override fun send(o: Any?): Any? {
        return notifyListeners(o as String?)
    }

    private fun notifyListeners(s: String?): Boolean? {
        // Null input notifies nobody and returns null; otherwise the result is true.
        if (s == null) {
            return null
        }
        listeners.listeners().forEach {
            it.onEvent(CaptureEventSource.Default.current(), s)
        }
        return true
    }
}
