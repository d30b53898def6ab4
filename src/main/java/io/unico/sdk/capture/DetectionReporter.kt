package io.unico.sdk.capture

fun interface DetectionReporter {
    fun report(isPersonDetected: Boolean)
}
