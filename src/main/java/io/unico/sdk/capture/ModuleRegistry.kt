package io.unico.sdk.capture

/* The service locator under the name that [ModuleRegistration] gives it. */
typealias ModuleRegistry = ServiceLocator
