package io.unico.sdk.capture

/** A set of registrations that the service locator runs. */
fun interface InjectionModule {
    fun inject()
}
