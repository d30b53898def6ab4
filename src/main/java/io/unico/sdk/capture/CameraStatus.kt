package io.unico.sdk.capture

fun interface CameraStatus {
    fun isCameraReady(): Boolean
}
