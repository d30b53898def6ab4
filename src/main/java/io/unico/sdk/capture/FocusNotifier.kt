package io.unico.sdk.capture

class FocusNotifier(private val source: FocusListenerSource) : Transformer {

    override fun <I, O> transform(input: I): O? {
        return this.notifyFocus(input as FocusTarget?) as O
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
