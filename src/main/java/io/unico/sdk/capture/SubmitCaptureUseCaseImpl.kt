/*
 * Collects a session id, capture data, a provider token and headers, authenticates, builds a
 * request and submits it. The id from the submit result is then stored before that result is
 * returned.
 */
package io.unico.sdk.capture

class SubmitCaptureUseCaseImpl(
    private val sessionProvider: SessionProvider,
    private val authRepository: AuthRepository,
    private val captureDataProvider: CaptureDataProvider,
    private val tokenProvider: TokenProvider,
    private val headersProvider: HeadersProvider,
    private val requestMapper: CaptureRequestMapper,
    private val processIdStore: ProcessIdStore,
    private val captureRepository: SubmitRepository,
) : SubmitCaptureUseCase {

    override suspend fun execute(): SubmitResult {
        val session = sessionProvider.getId()
        val captureData = captureDataProvider.get()
        val token = tokenProvider.get()
        val headers = headersProvider.getHeaders()
        val authResult = authRepository.authenticate(null)
        // The request carries the token from tokenProvider, while the authentication token travels
        // separately to submit.
        val request = requestMapper.map(token, captureData, session)

        // Falls back to an empty auth token when authentication did not succeed
        var authToken = ""
        if (authResult is AuthResult.Success) {
            authToken = (authResult.getValue() as AuthToken).getToken()
        }

        val result = captureRepository.submit(headers, request, authToken)
        // This runs only after submit returns, so a throwing submit stores nothing.
        processIdStore.save(result.getId())
        return result
    }
}
