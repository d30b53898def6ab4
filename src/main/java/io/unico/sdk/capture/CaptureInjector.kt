/*
 * Registers in the ServiceLocator a chain of capture dependencies, each built on the one before:
 * base, context, wrapped, then outer. The locator must not be read for these types before inject
 * has run.
 */
package io.unico.sdk.capture

import android.content.Context

/**
 * Registra no [ServiceLocator] as fábricas padrão das dependências de captura.
 */
class CaptureInjector(private val context: Context) : Injector {

    override fun inject() {
        ServiceLocator.register(BaseDependency::class) { FrictionProvider.create() }
        // Fails with NotImplementedError naming BaseDependency if the locator has no base
        // dependency when this factory runs.
        ServiceLocator.register(ContextDependency::class) {
            // A dependência base precisa ter sido registrada antes
            val baseDependency = ServiceLocator.get(BaseDependency::class)
                ?: throw NotImplementedError("${BaseDependency::class.simpleName}")
            DefaultContextDependency(context, baseDependency)
        }
        ServiceLocator.register(WrappedDependency::class) { BitmapProvider.create() }
        ServiceLocator.register(OuterDependency::class) { FallbackSpacingProvider.create() }
        val locator = ServiceLocator
        val lookup = ContextLookup
        // ContextHolder gets the ContextLookup object itself rather than a factory lambda.
        locator.register(ContextHolder::class, lookup)
    }
}
