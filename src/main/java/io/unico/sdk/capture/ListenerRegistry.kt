package io.unico.sdk.capture

interface ListenerRegistry {
    val listeners: List<RegistryListener>

    fun listeners(): List<RegistryListener>
}
