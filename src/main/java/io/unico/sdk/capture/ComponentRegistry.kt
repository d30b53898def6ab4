package io.unico.sdk.capture

interface ComponentRegistry {
    fun register(component: Component): Component

    fun all(): List<Component>
}
