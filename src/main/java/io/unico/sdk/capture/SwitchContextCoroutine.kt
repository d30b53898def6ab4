package io.unico.sdk.capture

import kotlinx.coroutines.withContext

internal class SwitchContextCoroutine(private val capture: LivenessCapture) {
    // The block runs in the capture's coroutine context: it shows the try-again screen.
    suspend fun `invokeSuspend`() {
        withContext(
            LivenessCapture.`getCoroutineContext`(capture)
        ) {
            TryAgainCoroutine(capture).`invokeSuspend`()
        }
    }
}
