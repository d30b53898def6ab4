package io.unico.sdk.capture

import android.util.Log

/** Logs the results of the entries sent: a successful one at info level, any other as a warning. */
object ResultLogger {
    private const val TAG = "ResultLogger"

    @JvmStatic
    fun log(success: Boolean?, record: LogRecord) {
        Log.println(if (success == true) Log.INFO else Log.WARN, TAG, record.toString())
    }
}
