/*
 * Adapts focus notification to the Transformer interface. A non-null target is passed, with a
 * fresh event, to every listener from the source and yields true. A null target yields null
 * without calling any listener.
 */
package io.unico.sdk.capture

class FocusNotifier(private val source: FocusListenerSource) : Transformer<Any?, Boolean?> {

    override fun apply(input: Any?): Boolean? {
        // A non-null input that is not a FocusTarget makes this cast throw ClassCastException.
        return this.notifyFocus(input as FocusTarget?)
    }

    private fun notifyFocus(view: FocusTarget?): Boolean? {
        if (view != null) {
            for (onFocus in source.listeners()) {
                onFocus.onFocusChanged(FocusEvent.Factory.create(), view)
            }
            return true
        }
        return null
    }

}
