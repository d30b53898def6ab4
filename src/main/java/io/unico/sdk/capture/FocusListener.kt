package io.unico.sdk.capture

/** Told of each focus change; by default it lets the change pass. */
open class FocusListener {
    open fun onFocusChanged(event: FocusEvent, view: FocusTarget) {
    }
}
