/*
 * Adapts a ChildComponentFactory to ComponentProvider, returning its create result on every
 * provide call.
 */
package io.unico.sdk.capture

class ChildProvider(private val source: ChildComponentFactory) : ComponentProvider {

    override fun provide(): Any = host()

    private fun host(): ChildComponent = source.create()
}
