package io.unico.sdk.capture

interface CaptureContract {
    interface View {
        fun onSuccess(value: String)

        fun onError(error: CaptureError)
    }

    interface Presenter {
        suspend fun load(assetName: String, maskText: String, maskColor: String)
    }
}
