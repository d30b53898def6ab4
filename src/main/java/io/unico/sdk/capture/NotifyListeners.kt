/*
 * Sends the input string to every registered listener under the default event id. It returns true,
 * or null when the input is null.
 */
package io.unico.sdk.capture

class NotifyListeners(private val registry: ListenerRegistry) : InputOperation<String?, Boolean?> {
    override fun perform(input: String?): Boolean? {
        return input?.let { output ->
            registry.listeners().forEach { listeners ->
                listeners.onEvent(NotifyEvent.DEFAULT.id, output)
            }
            true
        }
    }
}
