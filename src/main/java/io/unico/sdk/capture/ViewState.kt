package io.unico.sdk.capture

/** The state of the capture's view; its entry is what the report logs of it. */
fun interface ViewState {
    fun entry(): ViewEntry?
}
