/*
 * Casts the value to an InflateEvent and sends it to each registered listener, returning true, or
 * null for null input.
 */
package io.unico.sdk.capture

class InflateNotifier(
    private val source: ListenerRegistry
) : InflateHandler {
    /**
     * A non-null value of any other type makes the nullable cast throw ClassCastException.
     */
    override fun onInflate(value: Any?): Any? =
        (value as InflateEvent?)?.let { inflate ->
            this.source.listeners().forEach {
                it.onEvent(EventType.INFLATE.key, inflate)
            }
            true
        }
}
