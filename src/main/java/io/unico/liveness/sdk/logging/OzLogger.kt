package io.unico.liveness.sdk.logging

import android.util.Log

/** The liveness SDK's log. */
object OzLogger {
    private const val TAG = "OzLivenessSDK"

    /** The id of this session in the events journal. */
    val eventsSessionId: String = java.util.UUID.randomUUID().toString()

    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun logJournal(event: JournalEntry.Event, context: JournalEntry.Context) {
        Log.i(TAG, "journal $eventsSessionId: $event ${context.message.orEmpty()}")
    }

    fun logError(message: String?) {
        Log.e(TAG, message.toString())
    }
}
