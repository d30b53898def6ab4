package io.unico.sdk.capture

/**
 * Creates a new [FlingHandler] on every call.
 */
internal object FlingHandlerFactory : () -> FlingHandler {

    fun create(): FlingHandler {
        return FlingHandlerImpl()
    }

    override fun invoke(): FlingHandler = create()

}
