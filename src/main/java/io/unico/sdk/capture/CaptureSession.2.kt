package io.unico.sdk.capture

import android.content.Context

/**
 * Façade over [InitializatedUnicoSetup].
 *
 * Registers the SDK's four dependency modules with the [ServiceLocator] on construction,
 * then resolves the worker lazily and forwards both suspend accessors to it.
 */
class CaptureSession(
    context: Context,
    projectNumber: String,
    baseUrl: String,
    isRooted: Boolean
) {
    init {
        ServiceLocator.bootstrap(
            mutableListOf<SdkModule>(
                BaseUrlModule.create(context, baseUrl),
                ProjectModule.create(context, projectNumber),
                DeviceModule.create(context, projectNumber, isRooted),
                CoreModule.create()
            )
        )
    }

    private val lazyWorker: Lazy<InitializatedUnicoSetup> = lazy(CaptureSessionLoader)

    private val worker: InitializatedUnicoSetup by lazyWorker

    suspend fun loadVisible(): SetupResult? = worker.fetchResult()
    suspend fun loadName():    String?  = worker.fetchText()
}
