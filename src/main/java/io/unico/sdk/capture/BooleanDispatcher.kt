/*
 * Forwards non-null Boolean values to every listener from the registry, tagged with the current
 * event.
 */
package io.unico.sdk.capture

class BooleanDispatcher(private val source: ListenerRegistry) : Transformer<Any?, Boolean?> {

    override fun apply(value: Any?): Boolean? {
        return dispatch(value as Boolean?)
    }

    private fun dispatch(value: Boolean?): Boolean? {
        // Null returns null unnotified; false still notifies and returns true.
        return value?.let {
            source.listeners().forEach { listener ->
                listener.onEvent(EventSource.instance.currentEvent(), it)
            }
            true
        }
    }
}
