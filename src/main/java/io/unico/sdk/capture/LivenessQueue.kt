package io.unico.sdk.capture

interface LivenessQueue {
    fun enqueueSelfie(canvas: SelfieCanvas)

    fun enqueueSmart(canvas: SmartCanvas)

    fun enqueueProcessed(canvas: ProcessedCanvas)

    fun enqueuePayload(payload: CanvasPayload)

    fun enqueueBase64(payload: CanvasPayload)

    fun reject(error: QueueErrors)
}
