package io.unico.sdk.capture

/**
 * Factory for [ActionModeHandler]
 */
internal object ActionModeFactory : () -> ActionModeHandler {
    /**
     * Get action mode handler
     *
     * @return action mode handler
     */
    override fun invoke(): ActionModeHandler {
        return create()
    }

    /**
     * Create [ActionModeHandler] implementation
     *
     * @return [ActionModeHandler] implementation
     */
    private fun create(): ActionModeHandler {
        return ActionModeHandler()
    }
}
