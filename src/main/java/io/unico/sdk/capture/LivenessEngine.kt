package io.unico.sdk.capture

import android.content.Context
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.core.model.OzLocalizationCode
import io.unico.liveness.sdk.security.LicenseSource
import io.unico.liveness.sdk.security.model.LicensePayload

/** The liveness SDK as the capture drives it; [OzLivenessEngine] runs it on OzLivenessSDK. */
interface LivenessEngine {
    fun init(ctx: Context, sources: List<LicenseSource>, license: String, listener: StatusListener<LicensePayload>)

    fun setLocalization(code: OzLocalizationCode)

    fun setCustomization(customization: LivenessCustomization)

    fun clearActionVideos()
}

/* The same engine and customization under the names that LicenseLoader gives them. */
typealias LivenessSdk = LivenessEngine
typealias LivenessConfig = LivenessCustomization
