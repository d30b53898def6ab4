package io.unico.sdk.capture

internal object CaptureModule {

    private fun registerAll() {
        ServiceLocator.register(CaptureSession::class, CaptureSessionFactory)
        ServiceLocator.register(CaptureView::class, CaptureViewFactory)
        ServiceLocator.register(CaptureSupport::class, CaptureSupportFactory)
        ServiceLocator.register(CaptureEngine::class, CaptureEngineFactory)
        ServiceLocator.register(CaptureWrapper::class, CaptureWrapperFactory)
    }

    @JvmStatic
    fun module(): DependencyModule = DependencyModule(::registerAll)
}
