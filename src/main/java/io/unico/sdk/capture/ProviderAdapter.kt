package io.unico.sdk.capture

class ProviderAdapter(private val provider: DependencyModule) : DependencyFactory {
    override fun create(): CaptureDependency = provider.provideDependency()
}
