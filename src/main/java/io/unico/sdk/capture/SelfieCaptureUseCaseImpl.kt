/*
 * Runs a selfie capture through the repository and turns a successful result into its token
 * string, passing failures through unchanged.
 */
package io.unico.sdk.capture

class SelfieCaptureUseCaseImpl(private val repository: SelfieCaptureRepository) : SelfieCaptureUseCase {
    override suspend fun execute(delegate: SelfieCaptureParams): CaptureResult<String> {
        val response = repository.capture(delegate)
        return when (response) {
            is CaptureResult.Success -> {
                // A success value of any other type throws ClassCastException, and a null token
                // throws NullPointerException.
                val selfie = response.value as UnicoCheckCameraOpenerSelfie
                CaptureResult.Success(selfie.getToken()!!)
            }
            is CaptureResult.Failure -> {
                CaptureResult.Failure(response.error)
            }
        }
    }
}
