package io.unico.sdk.capture

/**
 * The first of the two modules that [LookupHolder] loads before its lookups. No file shows
 * what it registers, so running it registers nothing.
 */
class DefaultProvider : InjectionModule {
    override fun inject() {
    }
}
