package io.unico.sdk.capture

import android.content.Context

/**
 * Factory for [BroadcastHandler]
 *
 * @param context context passed to the created instance
 */
internal class BroadcastFactory(private val context: Context) :
    () -> BroadcastHandler {
    /**
     * Get broadcast handler
     *
     * @return broadcast handler
     */
    override fun invoke(): BroadcastHandler {
        return create()
    }

    /**
     * Create [BroadcastHandler] implementation
     *
     * @return [BroadcastHandler] implementation
     */
    private fun create(): BroadcastHandler {
        return BroadcastHandler(context)
    }
}
