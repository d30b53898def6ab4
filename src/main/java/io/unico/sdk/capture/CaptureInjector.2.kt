package io.unico.sdk.capture

class CaptureInjector : Injectable {
    override fun inject() {
        val locator = ServiceLocator
        val lookup = ContextLookup
        locator.register(ContextHolder::class, lookup)
    }
}
