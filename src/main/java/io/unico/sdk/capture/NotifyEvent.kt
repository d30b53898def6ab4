package io.unico.sdk.capture

/** The events that [NotifyListeners] sends; an event's id is its name. */
enum class NotifyEvent {
    DEFAULT;

    val id: String
        get() = name
}
