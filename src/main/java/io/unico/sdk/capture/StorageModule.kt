/*
 * Registers a factory for Store that wraps an insertion-ordered LinkedHashMap in a MapStore.
 */
package io.unico.sdk.capture

object StorageModule : DependencyModule {

    override fun inject() {
        ServiceLocator.register(Store::class) { MapStore(LinkedHashMap()) }
    }
}
