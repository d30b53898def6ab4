/*
 * Ignores its input and returns the provider's current readiness; the input must be null to pass
 * the Void cast.
 */
package io.unico.sdk.capture

class ReadyTransformer(private val provider: ReadyProvider) : Transformer<Any?, Any?> {
    override fun apply(value: Any?): Any? {
        return resolve(value as Void?)
    }

    private fun resolve(value: Void?): Boolean {
        return provider.isReady()
    }
}
