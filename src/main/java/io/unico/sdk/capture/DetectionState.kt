package io.unico.sdk.capture

fun interface DetectionState {
    fun isPersonDetected(): Boolean
}
