package io.unico.sdk.capture

import com.google.gson.Gson

internal object CaptureModule {
    /**
     * Lets Java callers use CaptureModule.create without going through INSTANCE.
     */
    @JvmStatic
    fun create(value: String): DependencyModule = DependencyModule { registerDependencies(value) }

    // Registers a factory for each capture dependency in the service locator.
    private fun registerDependencies(value: String) {
        ServiceLocator.registerFactory(Gson::class) { Gson() }
        ServiceLocator.registerFactory(CaptureHttpClient::class) { CaptureHttpClient() }
        ServiceLocator.registerFactory(CaptureApiService::class) { CaptureApiService() }
        // The value passed to create is captured here and is the only input to CaptureSdkConfig.
        ServiceLocator.registerFactory(CaptureSdkConfig::class) { CaptureSdkConfig(value) }
        // List::class is an erased key, so every List lookup gets this empty list of Any, whatever
        // element type the caller expects.
        ServiceLocator.registerFactory(List::class) { emptyList<Any>() }
        ServiceLocator.registerFactory(CaptureSessionStore::class) { CaptureSessionStore() }
        ServiceLocator.registerFactory(CaptureDispatcher::class) { CaptureDispatcher() }
        ServiceLocator.registerFactory(CaptureRepository::class) { CaptureRepository() }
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
