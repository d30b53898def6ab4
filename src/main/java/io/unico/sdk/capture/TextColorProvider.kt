/*
 * Exposes the wrapped DoubleSource value, possibly null, through an untyped ValueProvider.
 */
package io.unico.sdk.capture

class TextColorProvider(private val source: DoubleSource) : ValueProvider<Any?> {
    override fun provide(): Any? = value()

    private fun value(): Double? = source.getValue()
}
