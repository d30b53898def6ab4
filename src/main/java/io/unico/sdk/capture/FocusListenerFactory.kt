package io.unico.sdk.capture

/**
 * Factory for [FocusListener]
 */
internal object FocusListenerFactory : () -> FocusListener {
    /**
     * Get focus listener
     *
     * @return focus listener
     */
    override fun invoke(): FocusListener {
        return create()
    }

    /**
     * Create [FocusListener] implementation
     *
     * @return [FocusListener] implementation
     */
    private fun create(): FocusListener {
        return FocusListener()
    }
}
