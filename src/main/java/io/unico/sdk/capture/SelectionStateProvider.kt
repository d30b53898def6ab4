/*
 * Gives a new DefaultSelectionState on every invocation, with no shared state.
 */
package io.unico.sdk.capture

internal object SelectionStateProvider : () -> Any? {
    override fun invoke(): Any? =
        createSelectionState()

    fun createSelectionState(): SelectionState {
        return DefaultSelectionState()
    }
}
