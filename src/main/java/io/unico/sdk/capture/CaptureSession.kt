package io.unico.sdk.capture

import android.content.Context
import io.unico.liveness.dorothy.presentation.DorothyActivity

class CaptureSession(
    private val context: Context,
    private val callback: CaptureCallback
) {

    init {
        ServiceLocator.setObservers(listOf(CaptureObserver()))
    }

    fun handleProgress(progress: CaptureProgress) {
        DorothyActivity.start(context, progress, callback)
    }
}
