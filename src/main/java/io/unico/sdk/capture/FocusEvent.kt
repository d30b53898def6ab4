package io.unico.sdk.capture

class FocusEvent {
    object Factory {
        fun create(): FocusEvent = FocusEvent()
    }
}
