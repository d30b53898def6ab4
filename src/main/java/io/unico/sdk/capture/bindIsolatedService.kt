/*
 * Registers the capture dependencies and offers one suspend call that runs a lazily built loader.
 * Construction hands ServiceLocator.setX a list holding a getFilters block. When that block runs,
 * it binds each type to its provider, with the Context wrapped in ContextProvider. The loader is
 * created by CacheLoaderLambda only when setX first reads it.
 */
package io.unico.sdk.capture

import android.content.Context

class bindIsolatedService(context: Context) {
    private fun registerDependencies(context: Context) {
        ServiceLocator.dispatchDisplayHint(Context::class, ContextProvider(context))
        ServiceLocator.dispatchDisplayHint(onWindowStartingActionMode::class, bindIsolatedService2)
        ServiceLocator.dispatchDisplayHint(capturePicture::class, bindIsolatedService6)
        ServiceLocator.dispatchDisplayHint(removeStickyBroadcastAsUser::class, ContextFactoryLambda)
        // Unlike the other bindings, ensureContentInsets goes through ServiceLocator.setX instead
        // of dispatchDisplayHint.
        ServiceLocator.setX(ensureContentInsets::class, bindIsolatedService9)
        ServiceLocator.dispatchDisplayHint(setPersistentDrawingCache::class, bindIsolatedService8)
        ServiceLocator.dispatchDisplayHint(onDraw::class, bindIsolatedService7)
        ServiceLocator.dispatchDisplayHint(accesssetDorothyRetryColorscp::class, bindIsolatedService13)
        ServiceLocator.dispatchDisplayHint(UnicoCheckLoaderloadSdkInjections17::class, LoaderFactoryLambda)
        ServiceLocator.dispatchDisplayHint(getWebViewClient::class, bindIsolatedService4)
        ServiceLocator.dispatchDisplayHint(setChildrenDrawnWithCacheEnabled::class, bindIsolatedService5)
        ServiceLocator.dispatchDisplayHint(getNavigationIcon::class, bindIsolatedService3)
    }

    init {
        ServiceLocator.setX(mutableListOf(getFilters { registerDependencies(context) }));
    }

    /**
     * lazy with only an initializer synchronizes, so concurrent first calls share one loader.
     */
    private val loader: setPersistentDrawingCache by lazy(CacheLoaderLambda)

    suspend fun setX(): getIndeterminateDrawable {
        return loader.setY()
    }
}
