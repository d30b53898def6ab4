package io.unico.sdk.capture

import android.content.Context

/** What a camera is opened with: where it reports, the context it starts from and its settings. */
interface CameraRequest {
    fun callback(): CaptureCallback

    fun context(): Context

    fun layoutSettings(): LayoutSettings

    fun serviceSettings(): ServiceSettings

    fun environmentSettings(): EnvironmentSettings

    fun captureSettings(): SelfieCaptureSettings

    companion object {
        /** Entry point for the request's context; args holds the request. */
        @JvmStatic
        fun dispatchContext(args: Array<Any?>, key: Int, check: Int, hash: Int): Any? =
            (args[0] as CameraRequest).context()
    }
}
