/*
 * Wires the capture feature's dependencies into ServiceLocator behind a filter object, so
 * registration happens only when that filter is run. One base filter is stored as a ready
 * instance, and every other entry is a factory keyed by its interface class.
 */
package io.unico.sdk.capture

import android.content.Context

object ScrollCaptureRegistry {

    /**
     * Returns a filter that, when run, registers the capture dependencies in the [ServiceLocator].
     */
    @JvmStatic
    fun createFilters(context: Context): ScrollDetectorFilter {
        // The lambda captures context for registerAll, so calling createFilters alone leaves
        // ServiceLocator unchanged.
        return ScrollDetectorFilter { registerAll(context) }
    }

    private fun registerAll(context: Context) {
        ServiceLocator.register(BaseScrollDetectorFilter())

        // Each call of this factory builds a new AndroidContextProvider around the same captured
        // context.
        ServiceLocator.registerFactory(CaptureProviders.ContextProvider::class) { AndroidContextProvider(context) }
        ServiceLocator.registerFactory(CaptureProviders.ScrollStateProvider::class) { ScrollStateFactory() }
        ServiceLocator.registerFactory(CompoundDrawableProvider::class) { CompoundDrawableFactory() }
        ServiceLocator.registerFactory(FlashStateProvider::class) { FlashStateFactory() }
        ServiceLocator.registerFactory(TransformProvider::class) { TransformSupplier() }
        ServiceLocator.registerFactory(CipherStringService::class) { CipherStringProvider() }
        // The factory object itself is passed here, and when invoked it resolves the
        // TransformProvider registered above, throwing NotImplementedError if that entry is
        // missing.
        ServiceLocator.registerFactory(FocusedRect::class, FocusedRectFactory())
        ServiceLocator.registerFactory(KeyListenerService::class) { KeyListenerFactory() }
        ServiceLocator.registerFactory(ForegroundTintProvider::class) { ForegroundTintProvider() }
        ServiceLocator.registerFactory(PivotProvider::class) {
            PivotProvider(
                DefaultFlingHandler(),
                FaceRects()
            )
        }
        ServiceLocator.registerFactory(DrawableStateNotifier::class) { DrawableStateProvider() }
    }
}
