package io.unico.sdk.capture

/** Creates a [CaptureDependency]. */
interface DependencyFactory {
    fun create(): CaptureDependency
}
