/*
 * Hands out a new EnvironmentProvider on every invocation, so it can serve as a () ->
 * EnvironmentProvider factory.
 */
package io.unico.sdk.capture

internal object KeyListenerFactory : () -> EnvironmentProvider {

    override fun invoke(): EnvironmentProvider {
        return EnvironmentProvider()
    }
}
