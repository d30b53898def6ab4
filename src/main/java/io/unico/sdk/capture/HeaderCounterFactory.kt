package io.unico.sdk.capture

/**
 * Factory for [HeaderCounter]
 */
internal object HeaderCounterFactory : () -> HeaderCounter {
    /**
     * Get header counter
     *
     * @return header counter
     */
    override fun invoke(): HeaderCounter {
        return create()
    }

    /**
     * Create [HeaderCounter] implementation
     *
     * @return [HeaderCounter] implementation
     */
    private fun create(): HeaderCounter {
        return HeaderCounter()
    }
}
