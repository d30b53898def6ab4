package io.unico.sdk.capture

internal class DefaultWrappedDependency(private val contextDependency: ContextDependency) : WrappedDependency
