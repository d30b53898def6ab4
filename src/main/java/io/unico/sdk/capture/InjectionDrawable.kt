package io.unico.sdk.capture

/** The drawable an [SdkInjection] carries; its users read no member of it. */
class InjectionDrawable
