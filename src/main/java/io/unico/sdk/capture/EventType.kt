package io.unico.sdk.capture

/** The kinds of event the listeners are told of; [key] is the name they are told it by. */
enum class EventType {
    INFLATE,
    STATUS,
    RESULT;

    val key: String
        get() = name
}
