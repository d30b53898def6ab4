package io.unico.sdk.capture

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class SwitchContextCoroutine(private val capture: LivenessCapture) {
    // The block is a compiled suspend lambda, so it is handed to withContext as a suspend function value.
    @Suppress("UNCHECKED_CAST")
    suspend fun `invokeSuspend`() {
        withContext(
            LivenessCapture.`getCoroutineContext`(capture),
            SwitchContextBlock(capture, null) as suspend CoroutineScope.() -> Any?
        )
    }
}
