/*
 * Wires the capture feature's dependencies into ServiceLocator. inject maps five service types to
 * this package's singleton factory objects. The companion builders hand lambdas to
 * DependencyModule or ModuleInitializer, and those lambdas perform further registrations.
 * Arguments such as context, frontCamera, flag and value are captured by those lambdas. Several
 * factories call ServiceLocator.get() inside their own lambda, so those dependencies are resolved
 * when the lambda is invoked rather than at registration.
 */
package io.unico.sdk.capture

import android.content.Context
import br.com.brilerel.haven.LanleRex_2
import com.google.gson.Gson

class CaptureModule : SdkModule {
    /**
     * Every registered object is a function object; the CaptureDataSource, CaptureService,
     * RequestEncryptor and CaptureInteractor entries return Any?, and only FaceFrameLambda is
     * typed to its product.
     */
    override fun inject() {
        ServiceLocator.register(CaptureDataSource::class, LoaderLambda)
        ServiceLocator.register(CaptureService::class, BatchEditorLambda)
        ServiceLocator.register(RequestEncryptor::class, ListenerLambda)
        ServiceLocator.register(CaptureInteractor::class, SubtitleLambda)
        ServiceLocator.register(FaceFrameView::class, FaceFrameLambda)
    }

    companion object {
        /** Returns a module that registers every capture dependency when it is run. */
        public fun create(context: Context, frontCamera: String): DependencyModule = DependencyModule {
            // Named arguments are used, so the differing parameter order of registerFactories
            // cannot swap context and frontCamera.
            registerFactories(frontCamera = frontCamera, context = context)
        }

        /** Registers one factory per capture dependency with the service locator. */
        private fun registerFactories(frontCamera: String, context: Context) {
            ServiceLocator.register(FaceRect::class, FaceRectFactory)
            ServiceLocator.register(FlingHandler::class, FlingHandlerFactory)
            ServiceLocator.register(Notifier::class, NotifyFactory)
            // ActionBarMenuLookup and CacheHintLookup contribute their instance property rather
            // than a factory object like the other entries.
            ServiceLocator.register(ActionBarMenu::class, ActionBarMenuLookup.instance)
            ServiceLocator.register(TextSource::class, TextFactory)
            ServiceLocator.register(MaskType::class, MaskTypeProvider)
            ServiceLocator.register(ViewComponent::class, ViewFactory)
            ServiceLocator.register(SmoothScrollbarWrapper::class, SmoothScrollbarWrapperProvider)
            ServiceLocator.register(PopupController::class, PopupFactory)
            ServiceLocator.register(ScrollController::class, ScrollFactory)
            ServiceLocator.register(LayoutController::class, LayoutFactory)
            ServiceLocator.register(SpanBuilder::class, SpanFactory)
            // StringFactory, BroadcastFactory and ContextLogoDescriptorFactory are constructed
            // when this method runs, so they hold the frontCamera and context passed to create.
            ServiceLocator.register(StringHolder::class, StringFactory(frontCamera))
            ServiceLocator.register(HeaderCounter::class, HeaderCounterFactory)
            ServiceLocator.register(NewIntentHandler::class, RemoveOnNewIntentFactory)
            ServiceLocator.register(FocusListener::class, FocusListenerFactory)
            ServiceLocator.register(ActionModeHandler::class, ActionModeFactory)
            ServiceLocator.register(BroadcastHandler::class, BroadcastFactory(context))
            ServiceLocator.register(LogoDescriptor::class, ContextLogoDescriptorFactory(context))
            ServiceLocator.register(CacheHint::class, CacheHintLookup.instance)
        }

        /**
         * The returned ModuleInitializer captures context, value and flag and forwards them in the
         * (context, flag, value) order that registerDependencies declares.
         */
        @JvmStatic
        fun createInitializer(context: Context, value: String, flag: Boolean): ModuleInitializer =
            ModuleInitializer { registerDependencies(context, flag, value) }

        @JvmStatic
        private fun registerDependencies(context: Context,
                                         flag: Boolean,
                                         value: String) {
            // Each block here is a lambda, so its instance is built when the locator calls it, not
            // during registration.
            ServiceLocator.register(LanleRex_2::class) { LanleRex_2() }
            ServiceLocator.register(ImageRepository::class) { ImageRepository() }
            ServiceLocator.register(DefaultHintProvider::class) { DefaultHintProvider() }
            ServiceLocator.register(SessionManager::class) { SessionManager() }
            ServiceLocator.register(EventTracker::class) { TrackedEventLog() }
            ServiceLocator.register(LocalStore::class) {
                // LocalStore receives the context, flag and value captured by createInitializer.
                LocalStore(context, flag, value)
            }
            ServiceLocator.register(CameraController::class) { CameraController() }
            ServiceLocator.register(ScreenNavigator::class) { ScreenNavigator() }
            ServiceLocator.register(MessageFormatter::class) { MessageFormatter() }
            ServiceLocator.register(DeviceInfoProvider::class) {
                DeviceInfoProvider()
            }
            // Unlike its neighbors, CaptureHintLambda is constructed as soon as this method runs,
            // and that object itself is registered.
            ServiceLocator.register(HintProvider::class, CaptureHintLambda())
            ServiceLocator.register(PrivacySettings::class) { PrivacySettings() }
            // ServiceLocator.get() runs inside the lambda, so the dependency it returns has to be
            // registered by the time ResultRepository is requested, not by the time this line
            // runs.
            ServiceLocator.register(ResultRepository::class) { ResultRepositoryImpl(ServiceLocator.get()) }
            ServiceLocator.register(FlowController::class) { FlowController() }
            ServiceLocator.register(LayoutMetrics::class) { LayoutMetrics() }
            ServiceLocator.register(CacheManager::class) { CacheManager() }
        }

        /**
         * Reachable only through module(), which passes it to DependencyModule as a function
         * reference.
         */
        private fun registerAll() {
            ServiceLocator.register(CaptureSession::class, CaptureSessionFactory)
            ServiceLocator.register(CaptureView::class, CaptureViewFactory)
            ServiceLocator.register(CaptureSupport::class, CaptureSupportFactory)
            ServiceLocator.register(CaptureEngine::class, CaptureEngineFactory)
            ServiceLocator.register(CaptureWrapper::class, CaptureWrapperFactory)
        }

        @JvmStatic
        fun module(): DependencyModule = DependencyModule(::registerAll)

        /**
         * This overload takes only value, and its lambda calls the one-argument
         * registerDependencies, chosen over the three-argument one by arity.
         */
        @JvmStatic
        fun create(value: String): DependencyModule = DependencyModule { registerDependencies(value) }

        // Registers a factory for each capture dependency in the service locator.
        private fun registerDependencies(value: String) {
            // This method uses registerFactory rather than register, and each lambda builds a new
            // object every time it is called.
            ServiceLocator.registerFactory(Gson::class) { Gson() }
            ServiceLocator.registerFactory(CaptureHttpClient::class) { CaptureHttpClient() }
            ServiceLocator.registerFactory(CaptureApiService::class) { CaptureApiService() }
            // value is captured by the CaptureSdkConfig factory.
            ServiceLocator.registerFactory(CaptureSdkConfig::class) { CaptureSdkConfig(value) }
            // Lookups for the List type get an empty list from this factory.
            ServiceLocator.registerFactory(List::class) { emptyList<Any>() }
            ServiceLocator.registerFactory(CaptureSessionStore::class) { CaptureSessionStore() }
            // As with ResultRepositoryImpl, the argument to CaptureDispatcher is resolved through
            // ServiceLocator.get() only when the lambda runs.
            ServiceLocator.registerFactory(CaptureDispatcher::class) { CaptureDispatcher(ServiceLocator.get()) }
            ServiceLocator.registerFactory(CaptureRepository::class) { CaptureRepositoryFactory() }
            ServiceLocator.registerFactory(CaptureEncryptor::class) { CaptureEncryptor() }
            ServiceLocator.registerFactory(CaptureImageProcessor::class) { CaptureImageProcessor() }
            ServiceLocator.registerFactory(CaptureRequestBuilder::class) { CaptureRequestBuilder() }
            ServiceLocator.registerFactory(CaptureBuildInfo::class) { CaptureBuildInfo() }
            ServiceLocator.registerFactory(CaptureBackgroundExecutor::class) { CaptureBackgroundExecutor() }
            ServiceLocator.registerFactory(CaptureResultMapper::class) { CaptureResultMapper() }
            ServiceLocator.registerFactory(CaptureFrameAnalyzer::class) { CaptureFrameAnalyzer() }
            ServiceLocator.registerFactory(CaptureEventLogger::class) { CaptureEventLogger() }
        }
    }
}
