/*
 * Shows the capture activity's try-again screen, passing a callback that retries the capture.
 */
package io.unico.sdk.capture

internal class TryAgainCoroutine(private val capture: LivenessCapture) {
    suspend fun `invokeSuspend`() {
        LivenessCapture.`getActivity`(capture).`showTryAgainScreen` {
            capture.`retry`()
        }
    }
}
