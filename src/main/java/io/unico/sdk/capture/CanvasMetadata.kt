package io.unico.sdk.capture

interface CanvasMetadata {
    fun accessToken(): String?

    fun publicKey(): String?

    fun signature(): String?
}
