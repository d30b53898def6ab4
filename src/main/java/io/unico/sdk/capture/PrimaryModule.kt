package io.unico.sdk.capture

/* The capture's dependency module under the name that [ModuleRegistration] gives it. */
typealias PrimaryModule = CaptureDependencyModule
