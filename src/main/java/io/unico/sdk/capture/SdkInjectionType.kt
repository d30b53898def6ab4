package io.unico.sdk.capture

/** The kind of injections an [SdkInjection] carries; its users read no member of it. */
class SdkInjectionType
