package io.unico.sdk.capture

interface InjectionDescriber {
    fun describe(injections: UnicoCheckLoaderloadSdkInjections18): String
}
