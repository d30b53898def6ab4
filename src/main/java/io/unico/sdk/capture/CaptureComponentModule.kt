/*
 * Supplies a ModuleLoader that registers a factory building a new CaptureComponent with
 * ServiceLocator.
 */
package io.unico.sdk.capture

object CaptureComponentModule {

    @JvmStatic
    fun module(): ModuleLoader = ModuleLoader {
        ServiceLocator.register(CaptureComponent::class) { CaptureComponent() }
    }
}
