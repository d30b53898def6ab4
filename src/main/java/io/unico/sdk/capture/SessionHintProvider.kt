/*
 * Implements SessionHintListener by handing each callback to SessionHintController helpers, bound
 * to the given controller and capture state. An outcome is stored first, and then the state is
 * either reapplied or a retry is started. Retry and finish are suspend calls run through
 * runBlocking, so they block the calling thread.
 */
package io.unico.sdk.capture

import kotlinx.coroutines.runBlocking

class SessionHintProvider internal constructor(
    private val list: SessionHintController,
    private val relative: CaptureState
) : SessionHintListener {
    override suspend fun fetchHint(): String =
        SessionHintController.hintLoader(list).invoke(relative) ?: ""

    override fun onFlagChanged(enabled: Boolean) {
        SessionHintController.flagCallback(list).invoke(enabled)
    }

    override fun onReady() {
        SessionHintController.applyState(list, relative)
    }

    override fun onOutcome(callback: CaptureOutcome) {
        SessionHintController.storeOutcome(list, callback.isSuccessful())
        if (callback.isSuccessful()) {
            SessionHintController.applyState(list, relative)
        } else {
            runBlocking {
                list.retry()
            }
        }
    }

    override fun onTokenError(token: TokenError) {
        // A token error applies a fixed result-code state in place of the held capture state.
        SessionHintController.applyState(
            list, CaptureStateResult.Code(37)
        )
    }

    override fun onFinish() {
        runBlocking {
            list.finish()
        }
    }
}
