package io.unico.sdk.capture

class BooleanDispatcher(private val source: ListenerRegistry) : Transformer {

    override fun transform(value: Any?): Boolean? {
        return dispatch(value as Boolean?)
    }

    private fun dispatch(value: Boolean?): Boolean? {
        return value?.let {
            source.listeners().forEach { listener ->
                listener.onValueChanged(EventSource.instance.currentEvent(), it)
            }
            true
        }
    }
}
