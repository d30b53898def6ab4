package io.unico.liveness.sdk.logging

import android.util.Log

/** The liveness SDK's log. */
object OzLogger {
    private const val TAG = "OzLivenessSDK"

    fun logError(message: String?) {
        Log.e(TAG, message.toString())
    }
}
