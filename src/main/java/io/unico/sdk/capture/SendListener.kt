package io.unico.sdk.capture

/** Hears how a capture's upload ended. */
interface SendListener {
    fun onSuccess(id: String)

    fun onError(code: Int, message: String?)
}
