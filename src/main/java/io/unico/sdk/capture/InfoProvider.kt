package io.unico.sdk.capture

interface InfoProvider {
    fun getHandle(): InfoHandle

    suspend fun getInfo(): CaptureInfo
}
