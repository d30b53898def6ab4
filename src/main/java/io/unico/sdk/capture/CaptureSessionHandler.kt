package io.unico.sdk.capture

/** The steps of a capture session that the session's owner drives. */
interface CaptureSessionHandler {
    fun openSession(): Boolean?

    fun startCollection(): Boolean?

    fun forwardResult()

    fun closeSession()

    fun begin(primaryId: String, secondaryId: String): Boolean

    fun setMode(mode: SessionMode, label: String): Boolean?

    fun request(alternate: Boolean, value: String?, flag: Boolean, listener: ResponseListener)

    fun track(event: TrackedEvent)

    fun addRecord(completed: Boolean?, record: SessionRecord)

    fun onStep(stepId: Int, stepType: String)

    fun finish()

    fun updateProgress(progress: Int)

    fun setTimeout(timeout: Long)

    fun setBackoff(baseInterval: Long, maximumBackoff: Long, backoffJitter: Long)

    fun onAction(event: ActionEvent)

    fun onStatus(update: StatusUpdate)

    fun sendMessage(message: BridgeMessage)

    fun notifyReady()

    fun dismiss()

    fun currentValue(): String?
}
