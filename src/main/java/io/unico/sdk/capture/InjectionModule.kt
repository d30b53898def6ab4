package io.unico.sdk.capture

/** A set of registrations that the service locator runs. */
fun interface InjectionModule {
    fun inject()
}

/* The same module under the other names that its implementations give it. */
typealias SdkModule = InjectionModule
typealias DependencyModule = InjectionModule
