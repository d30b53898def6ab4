package io.unico.sdk.capture

interface ListenerRegistry {
    val listeners: List<EventListener>

    fun listeners(): List<EventListener>
}
