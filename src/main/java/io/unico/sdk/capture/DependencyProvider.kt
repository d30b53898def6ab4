package io.unico.sdk.capture

/** Provides the [CaptureDependency] that a [ProviderAdapter] hands out. */
interface DependencyProvider {
    fun provideDependency(): CaptureDependency
}
