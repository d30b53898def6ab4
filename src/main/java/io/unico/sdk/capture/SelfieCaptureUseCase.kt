package io.unico.sdk.capture

/** Takes a selfie and gives back its content. */
interface SelfieCaptureUseCase {
    suspend fun execute(delegate: SelfieCaptureParams): CaptureResult<String>
}
