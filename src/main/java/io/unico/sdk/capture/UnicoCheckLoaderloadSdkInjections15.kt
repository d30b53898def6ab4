/*
 * Registers five ServiceLocator factories, each keyed by the class it builds. Four of them build
 * their object from other types they resolve from ServiceLocator, and only the FrameSettings
 * factory needs nothing.
 */
package io.unico.sdk.capture

class UnicoCheckLoaderloadSdkInjections15 : InjectionModule {
    override fun inject() {
        ServiceLocator.register(FrameSettings::class, UnicoCheckLoaderloadSdkInjections15_4)
        ServiceLocator.register(SearchProvider::class, UnicoCheckLoaderloadSdkInjections15_5)
        ServiceLocator.register(FrameController::class, UnicoCheckLoaderloadSdkInjections15_3)
        ServiceLocator.register(FrameControllerClient::class, UnicoCheckLoaderloadSdkInjections15_2)
        ServiceLocator.register(FaceFrameView::class, UnicoCheckLoaderloadSdkInjections15_1)
    }
}
