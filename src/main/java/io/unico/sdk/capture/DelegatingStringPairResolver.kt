/*
 * Forwards each two-string resolve call unchanged to the wrapped provider's provide.
 */
package io.unico.sdk.capture

class DelegatingStringPairResolver(private val provider: StringPairProvider) : StringPairResolver {
    override fun resolve(first: String, second: String): String = provider.provide(first, second)
}
