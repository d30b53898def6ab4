/*
 * Adapts registry registration to the Mapper interface: map casts its input to Component?, so any
 * other type throws ClassCastException, a component is registered and yields true, and null yields
 * null.
 */
package io.unico.sdk.capture

class ComponentRegistrar(private val registry: ComponentRegistry) : Mapper<Any?, Any?> {
    override fun map(parameter: Any?): Any? {
        return registerIfPresent(parameter as Component?)
    }

    private fun registerIfPresent(parameter: Component?): Boolean? {
        parameter?.let {
            registry.register(it)
            return true
        }

        return null
    }
}
