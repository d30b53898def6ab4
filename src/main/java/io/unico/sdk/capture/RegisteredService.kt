package io.unico.sdk.capture

/** The service registered with the [ServiceLocator] that [ResolvedServiceProvider] hands out. */
interface RegisteredService : ResolvedService
