package io.unico.sdk.capture

/** Listens to a capture session: the hint it shows, its flag, its readiness, its outcome, a token failure and its end. */
interface SessionHintListener {
    suspend fun fetchHint(): String

    fun onFlagChanged(enabled: Boolean)

    fun onReady()

    fun onOutcome(callback: CaptureOutcome)

    fun onTokenError(token: TokenError)

    fun onFinish()
}
