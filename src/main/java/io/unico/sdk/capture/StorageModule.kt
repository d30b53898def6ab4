package io.unico.sdk.capture

object StorageModule : DependencyModule {

    override fun load() {
        val annotationClass = Store::class
        val f = { MapStore(LinkedHashMap()) as Store }
        ServiceLocator.register(annotationClass, f)
    }
}
