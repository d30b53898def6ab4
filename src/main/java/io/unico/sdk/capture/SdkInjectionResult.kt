package io.unico.sdk.capture

/** The injections a [SdkInjectionProvider] provides; its users read no member of it. */
class SdkInjectionResult
