package io.unico.sdk.capture

/** The channel a capture session talks to its screen through. */
interface SessionBridge {
    fun open(config: SessionConfig): Boolean?

    suspend fun deliverResult(result: Any?)

    fun close()

    fun request(mode: RequestMode, value: String?, flag: Boolean, listener: ResponseListener)

    fun sendStep(event: StepEvent)

    fun sendData(event: DataEvent)

    fun sendMessage(message: BridgeMessage)

    fun notifyReady()

    fun dismiss()

    fun currentValue(): String?
}
