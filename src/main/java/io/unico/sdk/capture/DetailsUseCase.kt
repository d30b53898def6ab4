package io.unico.sdk.capture

/** Gives the capture's details. */
fun interface DetailsUseCase {
    fun execute(): CaptureDetails
}
