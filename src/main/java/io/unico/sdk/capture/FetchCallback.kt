package io.unico.sdk.capture

/** Told whether the session fetched for a liveness capture was accepted. */
interface FetchCallback {
    fun onComplete(accepted: Boolean)
}
