package io.unico.sdk.capture

interface InjectionTextProvider {
    fun getText(injections: SdkInjections): String
}
