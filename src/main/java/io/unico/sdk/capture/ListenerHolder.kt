package io.unico.sdk.capture

interface ListenerHolder {
    fun getListeners(): List<Listener>

    interface Listener {
        fun onEvent(message: Message, data: EventData)
    }
}
