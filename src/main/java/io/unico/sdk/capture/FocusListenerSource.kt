package io.unico.sdk.capture

interface FocusListenerSource {
    fun listeners(): List<FocusListener>
}
