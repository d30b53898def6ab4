/*
 * Process-wide singleton. The first getInstance registers the module built from its token with
 * ServiceLocator, then resolves the CaptureService through ReleaseLookup and initializes it.
 */
package io.unico.sdk.capture

internal class CaptureSdk private constructor(
    private val token: String,
) {

    private val release: CaptureService by lazy(ReleaseLookup)

    init {
        ServiceLocator.registerAll(listOf(ModuleFactory.create(token)))
        release.initialize() //inicializando sdk
    }

    companion object {
        @Volatile private var instance: CaptureSdk? = null

        fun getInstance(
            token: String,
        ): CaptureSdk = instance ?: synchronized(this) {
            instance ?: CaptureSdk(
                token = token,
            ).also {
                instance = it
            }
        }
    }
}
