package io.unico.sdk.capture

object StorageModule : DependencyModule {

    override fun inject() {
        val annotationClass = Store::class
        val f = { MapStore(LinkedHashMap()) as Store }
        ServiceLocator.register(annotationClass, f)
    }
}
