package io.unico.sdk.capture

class UnicoCheckLoaderloadSdkInjections15 : InjectionModule {
    override fun inject() {
        val frameSettingsFactory = UnicoCheckLoaderloadSdkInjections15_4
        ServiceLocator.register(FrameSettings::class, frameSettingsFactory)
        val searchProviderFactory = UnicoCheckLoaderloadSdkInjections15_5
        ServiceLocator.register(SearchProvider::class, searchProviderFactory)
        val frameControllerFactory = UnicoCheckLoaderloadSdkInjections15_3
        ServiceLocator.register(FrameController::class, frameControllerFactory)
        val frameControllerClientFactory = UnicoCheckLoaderloadSdkInjections15_2
        ServiceLocator.register(FrameControllerClient::class, frameControllerClientFactory)
        val faceFrameViewFactory = UnicoCheckLoaderloadSdkInjections15_1
        ServiceLocator.register(FaceFrameView::class, faceFrameViewFactory)
    }
}
