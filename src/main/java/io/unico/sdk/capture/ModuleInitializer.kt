package io.unico.sdk.capture

/** The injection module under the name its callers give it. */
typealias ModuleInitializer = InjectionModule
