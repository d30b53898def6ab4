/*
 * Sends the request parameters through the repository and returns its Boolean outcome unchanged.
 */
package io.unico.sdk.capture

class SendRequestUseCase(private val delegate: RequestRepository) : UseCase<RequestParams, Outcome<Boolean>> {
    override suspend fun execute(self: RequestParams): Outcome<Boolean> =
        delegate.send(self)
}
