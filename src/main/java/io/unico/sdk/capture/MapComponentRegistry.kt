/*
 * Stores components in a caller-supplied map and lists its current values back as a new list.
 */
package io.unico.sdk.capture

class MapComponentRegistry(private val components: MutableMap<String, Component>) : ComponentRegistry {
    override fun register(component: Component): Component {
        // Keyed by simple class name, so a later component of the same class replaces the earlier
        // one; classes without a simple name fall back to the hash code.
        components[component::class.simpleName ?: component.hashCode().toString()] = component
        return component
    }

    override fun all(): List<Component> {
        return components.values.toList()
    }
}
