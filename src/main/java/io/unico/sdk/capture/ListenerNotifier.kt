/*
 * Sends a status string to each registered listener under the status key, returning true, or null
 * when the value is null.
 */
package io.unico.sdk.capture

class ListenerNotifier(
    private val source: ListenerRegistry
) : StatusHandler {
    override fun onStatus(value: Any?): Any? =
        (value as String?)?.let { status ->
            this.source.listeners().forEach {
                it.onEvent(EventType.STATUS.key, status)
            }
            true
        }
}
