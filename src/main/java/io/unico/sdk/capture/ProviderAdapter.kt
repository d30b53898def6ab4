/*
 * Adapts a DependencyProvider to DependencyFactory, with create delegating to provideDependency.
 */
package io.unico.sdk.capture

class ProviderAdapter(private val provider: DependencyProvider) : DependencyFactory {
    override fun create(): CaptureDependency = provider.provideDependency()
}
