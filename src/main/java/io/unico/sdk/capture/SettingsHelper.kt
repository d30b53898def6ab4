package io.unico.sdk.capture

/**
 * Settings of one liveness capture: its request code, and the sessions fetched for it
 * ([getCount] of them accepted; [getFlag] tells whether the last one was).
 */
class SettingsHelper {
    private var requestCode: Int = 0
    private var count: Int = 0
    private var flag: Boolean = false

    fun setRequestCode(requestCode: Int) {
        this.requestCode = requestCode
    }

    /** Fetches the session [sessionId]: it is accepted when it is named and a request code is set. */
    fun fetch(sessionId: String, callback: FetchCallback) {
        val accepted = sessionId.isNotEmpty() && requestCode > 0
        if (accepted) {
            count++
        }
        flag = accepted
        callback.onComplete(accepted)
    }

    fun getCount(): Int = count

    fun getFlag(): Boolean = flag
}
