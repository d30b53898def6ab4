package io.unico.sdk.capture

interface CanvasPayload {
    fun id(): String?

    fun sessionToken(): String?

    fun metadata(): CanvasMetadata?

    fun base64(): String?
}
