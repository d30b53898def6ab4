package io.unico.sdk.capture

/**
 * The second of the two modules that [LookupHolder] loads before its lookups. No file shows
 * what it registers, so running it registers nothing.
 */
class FallbackProvider : InjectionModule {
    override fun inject() {
    }
}
