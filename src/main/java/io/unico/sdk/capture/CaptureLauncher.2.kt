package io.unico.sdk.capture

import android.content.Context

object CaptureLauncher {
    @JvmStatic
    fun launch(
        reasonType: Context,
        fingerTypes: ScanListener,
        referrer: CaptureCallback,
    ): TaskRunner {
        val task = CaptureTask(reasonType, fingerTypes, null, referrer)
        TaskRunner.shared.execute(task)
        return TaskRunner.shared
    }
}
