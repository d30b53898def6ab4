package io.unico.sdk.capture

interface RequestCallback {
    fun onSuccess(url: String?, http: Int, reason: Any?)

    fun onError(url: String?, http: Int, errorData: Any?)
}
