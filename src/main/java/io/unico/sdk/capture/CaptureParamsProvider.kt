package io.unico.sdk.capture

/** Gives the parameters that the capture is started with. */
fun interface CaptureParamsProvider {
    suspend fun getParams(): CaptureParams
}
