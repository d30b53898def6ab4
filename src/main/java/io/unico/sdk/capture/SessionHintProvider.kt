package io.unico.sdk.capture

import kotlinx.coroutines.runBlocking

class SessionHintProvider internal constructor(
    private val list: CaptureController,
    private val relative: CaptureState
) : CaptureListener {
    override suspend fun fetchHint(): String =
        CaptureController.hintLoader(list).invoke(relative) ?: ""

    override fun onFlagChanged(enabled: Boolean) {
        CaptureController.flagCallback(list).invoke(enabled)
    }

    override fun onReady() {
        CaptureController.applyState(list, relative)
    }

    override fun onOutcome(callback: CaptureOutcome) {
        CaptureController.storeOutcome(list, callback.isSuccessful())
        if (callback.isSuccessful()) {
            CaptureController.applyState(list, relative)
        } else {
            runBlocking {
                list.retry()
            }
        }
    }

    override fun onTokenError(token: TokenError) {
        CaptureController.applyState(
            list, CaptureState.Code(37)
        )
    }

    override fun onFinish() {
        runBlocking {
            list.finish()
        }
    }
}
