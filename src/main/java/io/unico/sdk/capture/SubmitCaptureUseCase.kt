package io.unico.sdk.capture

/** Sends the capture and gives back the server's result. */
interface SubmitCaptureUseCase {
    suspend fun execute(): SubmitResult
}
