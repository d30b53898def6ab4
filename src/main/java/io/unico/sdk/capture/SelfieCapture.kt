package io.unico.sdk.capture

interface SelfieCapture {
    suspend fun captureSelfie(): String?
}
