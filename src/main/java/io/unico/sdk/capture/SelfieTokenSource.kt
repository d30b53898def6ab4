/*
 * Supplies a token by capturing a selfie, returning its result unchanged.
 */
package io.unico.sdk.capture

class SelfieTokenSource(
    private val selfieCapture: SelfieCapture,
) : TokenSource {

    override suspend fun fetchToken(): String? = selfieCapture.captureSelfie()
}
