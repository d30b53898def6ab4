/*
 * Starts the liveness SDK with a license. load stores the license content, applies customization
 * and the PT localization code, then calls init with the stored path and the app id. It turns the
 * asynchronous status into a success or a LicenseFailure on the callback.
 */
package io.unico.sdk.capture

import android.content.Context

import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.core.model.OzLocalizationCode
import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.security.LicenseSource
import io.unico.liveness.sdk.security.model.LicensePayload

class LicenseLoader(
    private val context: Context,
    private val sdk: LivenessSdk,
    private val licenseStorage: LicenseStorage
) {

    /**
     * Only clears the action videos held by sdk, and leaves the stored license in place.
     */
    fun reset() {
        sdk.clearActionVideos()
    }

    fun load(
        callback: LicenseCallback,
        config: LivenessConfig,
        license: LicenseData
    ) {
        // Storage has to come first, because init gets the path that store returns.
        val s = licenseStorage.store(license.content())
        sdk.setCustomization(config)
        sdk.setLocalization(OzLocalizationCode.PT)
        sdk.init(
            context,
            listOf(LicenseSource.LicenseFilePath(s)),
            license.appUniqueId(),
            object : StatusListener<LicensePayload> {
                override fun onSuccess(value: LicensePayload) {
                    callback.onSuccess()
                }

                // Every OzException becomes the same LicenseFailure, and the exception details are
                // not passed on.
                override fun onError(exception: OzException) {
                    callback.onFailure(CaptureError.LicenseFailure)
                }
            }
        )
    }
}
