package io.unico.sdk.capture

/** The outermost dependency of the chain, built over the [WrappedDependency]. */
class OuterDependency(private val wrappedDependency: WrappedDependency)
