package io.unico.sdk.capture

/** The sources of the events [ListenerEventSink] sends; a source is told by its name. */
enum class CaptureEventSource {
    Default;

    fun current(): String = name
}
