package io.unico.sdk.capture

fun interface FaceStatus {
    fun isFaceReady(): Boolean
}
