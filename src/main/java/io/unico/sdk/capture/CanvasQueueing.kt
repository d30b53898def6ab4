/*
 * Routes canvases and payloads into a LivenessQueue, and rejects with UNSUPPORTED_CANVAS anything
 * it cannot route.
 */
package io.unico.sdk.capture

/**
 * Only the three listed canvas types are enqueued; any other subtype falls through to reject.
 */
internal fun (LivenessQueue).submitCanvas(canvas: CaptureCanvas) {
    when (canvas) {
        is SelfieCanvas ->
            enqueueSelfie(canvas)
        is SmartCanvas ->
            enqueueSmart(canvas)
        is ProcessedCanvas ->
            enqueueProcessed(canvas)
        else ->
            reject(QueueErrors.UNSUPPORTED_CANVAS)
    }
}

internal fun (LivenessQueue).submitPayload(payload: CanvasPayload) {
    // A payload with every field set goes to enqueuePayload; one that lacks another field but
    // still holds base64 goes to enqueueBase64 instead.
    if (hasRequiredFields(payload))
        enqueuePayload(payload)
    else if (hasBase64(payload))
        enqueueBase64(payload)
    else
        reject(QueueErrors.UNSUPPORTED_CANVAS)
}

/**
 * When metadata is null, each ?. chain yields null, which isNullOrBlank counts as missing.
 */
private fun hasRequiredFields(payload: CanvasPayload) =
    !payload.id().isNullOrBlank()
            && !payload.sessionToken().isNullOrBlank()
            && !payload.metadata()?.accessToken().isNullOrBlank()
            && !payload.metadata()?.publicKey().isNullOrBlank()
            && !payload.metadata()?.signature().isNullOrBlank()
            && !payload.base64().isNullOrBlank()

private fun hasBase64(payload: CanvasPayload) =
    !payload.base64().isNullOrBlank()
