/*
 * Picks the Presenter implementation for a liveness View, using the CameraX one when the config
 * enables it.
 */
package io.unico.liveness.sdk.screens.presentation

import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.customization.OzConfig
import kotlinx.coroutines.CoroutineScope

internal object LivenessPresenterFactory {

    /**
     * The default argument is evaluated on each call, so the current global SDK config is used
     * unless another is passed.
     */
    fun create(
        livenessView: LivenessMVPContract.View,
        coroutineScope: CoroutineScope,
        config: OzConfig = OzLivenessSDK.config
    ): LivenessMVPContract.Presenter = if (config.cameraXEnabled) {
            LivenessXPresenter.create(livenessView, coroutineScope)
        } else {
            LivenessPresenter.create(livenessView, coroutineScope)
        }
}
