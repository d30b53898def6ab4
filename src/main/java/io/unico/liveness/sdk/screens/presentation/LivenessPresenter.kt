/* Stand-in for the Camera2 presenter (not shipped), which the factory picks when OzConfig.cameraXEnabled is off: it shows the TextureView preview and opens no camera. */
package io.unico.liveness.sdk.screens.presentation

import android.content.Context
import android.util.Size
import android.view.View
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.databinding.ActivityActionBinding
import kotlinx.coroutines.CoroutineScope

internal class LivenessPresenter private constructor(
    livenessView: LivenessMVPContract.View,
    coroutineScope: CoroutineScope,
) : BasePresenter(livenessView, coroutineScope, OzLivenessSDK.config) {

    override var previewSize: Size? = null
    override var shutDowned: Boolean = false

    override fun bind(binding: ActivityActionBinding, context: Context) {
        binding.previewX.visibility = View.GONE
        binding.preview.visibility = View.VISIBLE
    }

    override fun startRecording() {}

    override fun stopRecording(isCancel: Boolean, message: String) {}

    override fun stopLiveness() {}

    companion object {
        fun create(livenessView: LivenessMVPContract.View, coroutineScope: CoroutineScope) =
            LivenessPresenter(livenessView, coroutineScope)
    }
}
