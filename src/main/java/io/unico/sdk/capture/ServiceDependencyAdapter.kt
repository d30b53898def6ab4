package io.unico.sdk.capture

internal class ServiceDependencyAdapter(private val dependency: ServiceDependency) : AdaptedService
