/*
 * Sends a non-null list of ResultEntry to every listener in the registry, together with the
 * current CaptureContext. It returns true after notifying, and null without notifying anyone when
 * the input is null.
 */
package io.unico.sdk.capture

class ResultDispatcher(private val registry: ListenerRegistry) : Mapper<Any?, Any?> {
    override fun map(obj: kotlin.Any?): kotlin.Any? {
        // A non-null object that is not a List makes this cast throw. The element type is not
        // checked here.
        return map(obj as kotlin.collections.List<ResultEntry>?)
    }

    private fun map(list: kotlin.collections.List<ResultEntry>?): kotlin.Boolean? {
        return if (list != null) {
            registry.listeners().iterator()
                .forEach {
                    // CaptureContext.current() is called again for each listener.
                    it.onResult(CaptureContext.Companion.current(), list)
                }
            true
        } else {
            null
        }
    }
}
