/*
 * Casts the handled value to CaptureEvent and sends it to every registered listener as a RESULT
 * event.
 */
package io.unico.sdk.capture

class InsetsHandler(private val holder: ListenerRegistry) : ResultHandler<Any?, Boolean?> {
    override fun handle(value: Any?): Boolean? {
        return notifyListeners(value as CaptureEvent?)
    }

    private fun notifyListeners(event: CaptureEvent?): Boolean? {
        // A null event reaches no listener and yields null.
        event ?: return null
        holder.listeners().forEach { it.onEvent(EventType.RESULT.key, event) }
        return true
    }
}
