package io.unico.sdk.capture

/** Gives the capture's status. */
fun interface StatusUseCase {
    fun execute(): CaptureStatus
}
