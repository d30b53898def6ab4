/*
 * Forwards token, secret, mode selection, start and result calls to implementations looked up from
 * ServiceLocator, and leaves preview, feedback, capture and liveness to subclasses. The Context
 * constructor registers a ContextModule. Lookups are lazy, so each dependency resolves on first
 * use, and a missing registration fails only when its method is first called.
 */
package io.unico.sdk.capture

import android.content.Context

abstract class CaptureController() {
    constructor(context: Context) : this() {
        ServiceLocator.loadModules(listOf(ContextModule(context)))
    }

    /**
     * Resolved once and cached, so later token() calls reuse the same instance.
     */
    private val tokenProvider: TokenProvider by lazy { resolve() }
    private val secretProvider: SecretProvider by lazy { resolve() }
    private val choiceModeHandler: ChoiceModeHandler by lazy { resolve() }
    private val initializer: Initializer by lazy { resolve() }
    private val tracker: Tracker by lazy { resolve() }

    // Looks up the registered implementation; a missing one fails with NotImplementedError.
    private inline fun <reified T : Any> resolve(): T =
        (ServiceLocator.get(T::class)
            ?: throw NotImplementedError("${T::class.simpleName}")) as T

    fun result(): Result<*> = tracker.track()
    fun token(): String = tokenProvider.key()
    fun secret(): String = secretProvider.secret()
    /**
     * A null mode is passed to the handler unchanged.
     */
    fun select(mode: ChoiceMode? = null): ChoiceResult = choiceModeHandler.apply(mode)
    fun begin() = initializer.start()

    abstract fun buildPreview()

    abstract fun showFeedback(message: FeedbackMessage, state: FeedbackState, function: (() -> Unit)? = null)

    abstract fun capture(value: Boolean)

    abstract fun setLiveness(mode: LivenessMode, listener: LivenessListener)
}
