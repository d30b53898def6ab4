/*
 * Exposes a FlagReader's isSet result, null included, as a ValueProvider value.
 */
package io.unico.sdk.capture

class FaviconChecker(
    private val favicon: FlagReader
) : ValueProvider<Any?>
{
    override fun provide(): Any? = currentFlag()

    fun currentFlag(): Boolean? = favicon.isSet()
}
