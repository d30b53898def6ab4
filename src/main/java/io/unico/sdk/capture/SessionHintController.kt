package io.unico.sdk.capture

/**
 * The capture session that a [SessionHintProvider] reports to: it loads the hint for a state
 * ([hintLoader]), hands on the flag ([flagCallback]), applies states, keeps whether the last
 * outcome succeeded, and retries or finishes the session.
 */
abstract class SessionHintController(
    private val hintLoader: suspend (CaptureState) -> String?,
    private val flagCallback: (Boolean) -> Unit,
) {
    private var lastOutcomeSuccessful: Boolean? = null

    /** Whether the last outcome succeeded; null while none came. */
    fun lastOutcomeSuccessful(): Boolean? = lastOutcomeSuccessful

    protected abstract fun applyState(state: CaptureState)

    abstract suspend fun retry()

    abstract suspend fun finish()

    companion object {
        internal fun hintLoader(controller: SessionHintController): suspend (CaptureState) -> String? =
            controller.hintLoader

        internal fun flagCallback(controller: SessionHintController): (Boolean) -> Unit = controller.flagCallback

        internal fun applyState(controller: SessionHintController, state: CaptureState) {
            controller.applyState(state)
        }

        internal fun storeOutcome(controller: SessionHintController, successful: Boolean) {
            controller.lastOutcomeSuccessful = successful
        }
    }
}
