package io.unico.sdk.capture

interface SdkInjectionResolver {
    fun resolve(query: SdkInjectionQuery): String?
}
