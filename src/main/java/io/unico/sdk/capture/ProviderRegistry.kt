/*
 * Supplies a ProviderModule whose setup registers the capture providers with ServiceLocator. The
 * session, logger and analytics need no arguments, and settings take the Context already held by
 * the locator.
 */
package io.unico.sdk.capture

import android.content.Context

object ProviderRegistry {

    @JvmStatic
    fun registrar(): ProviderModule = ProviderModule { registerProviders() }

    @JvmStatic
    private fun registerProviders() {
        ServiceLocator.register(CaptureSession::class) {
            CaptureSession()
        }

        ServiceLocator.register(CaptureSettings::class) {
            CaptureSettings(ServiceLocator.get<Context>())
        }

        ServiceLocator.register(CaptureLogger::class) {
            CaptureLogger()
        }

        ServiceLocator.register(CaptureAnalytics::class) {
            CaptureAnalytics()
        }

        // The factory object is registered directly, so each request for a controller runs
        // CompositeRequestFactory.invoke.
        ServiceLocator.register(CaptureController::class, CompositeRequestFactory)
    }
}
