package io.unico.sdk.capture

import android.content.Context
import br.com.brilerel.haven.LanleRex_2

object CaptureModule {

    @JvmStatic
    fun createInitializer(context: Context, value: String, flag: Boolean): ModuleInitializer =
        ModuleInitializer { registerDependencies(context, flag, value) }

    @JvmStatic
    private fun registerDependencies(context: Context,
                                     flag: Boolean,
                                     value: String) {
        ServiceLocator.register(LanleRex_2::class) { LanleRex_2() }
        ServiceLocator.register(ImageRepository::class) { ImageRepository() }
        ServiceLocator.register(DefaultHintProvider::class) { DefaultHintProvider() }
        ServiceLocator.register(SessionManager::class) { SessionManager() }
        ServiceLocator.register(EventTracker::class) { EventTracker() }
        ServiceLocator.register(LocalStore::class) {
            LocalStore(context, flag, value)
        }
        ServiceLocator.register(CameraController::class) { CameraController() }
        ServiceLocator.register(ScreenNavigator::class) { ScreenNavigator() }
        ServiceLocator.register(MessageFormatter::class) { MessageFormatter() }
        ServiceLocator.register(DeviceInfoProvider::class) {
            DeviceInfoProvider()
        }
        ServiceLocator.register(HintProvider::class, CaptureHintLambda())
        ServiceLocator.register(PrivacySettings::class) { PrivacySettings() }
        ServiceLocator.register(ResultRepository::class) { ResultRepository() }
        ServiceLocator.register(FlowController::class) { FlowController() }
        ServiceLocator.register(LayoutMetrics::class) { LayoutMetrics() }
        ServiceLocator.register(CacheManager::class) { CacheManager() }
    }
}
