package io.unico.sdk.capture

import android.content.Context
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.core.model.OzLocalizationCode
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.security.LicenseSource
import io.unico.liveness.sdk.security.model.LicensePayload

/** Interacts with OzLivenessSDK functionality. */
class OzLivenessEngine : LivenessEngine {
    /**
     * Initialize OzLivenessSDK.
     *
     * @param ctx [Context]
     * @param sources license sources
     * @param license license string
     * @param listener listener for initialization callback
     */
    override fun init(
        ctx: Context,
        sources: List<LicenseSource>,
        license: String,
        listener: StatusListener<LicensePayload>
    ) = OzLivenessSDK.init(ctx, sources, license, listener)

    /**
     * Update OzLivenessSDK localization.
     *
     * @param code localization locale code
     */
    override fun setLocalization(
        code: OzLocalizationCode
    ): Unit { OzLivenessSDK.config.localizationCode = code }

    /**
     * Update OzLivenessSDK customization.
     *
     * @param customization customization converted by [OzCustomizationMapper]
     */
    override fun setCustomization(
        customization: LivenessCustomization
    ): Unit {
        val config: OzConfig = OzLivenessSDK.config
        OzCustomizationMapper()
        config.customization = OzCustomizationMapper.map(customization)
    }

    /** Clear saved action videos from OzLivenessSDK internal storage. */
    override fun clearActionVideos(): Unit = OzLivenessSDK.clearActionVideos()
}
