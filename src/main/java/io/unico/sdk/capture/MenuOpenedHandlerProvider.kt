package io.unico.sdk.capture

/** Builds the [MenuOpenedHandler] that [CaptureDependencyModule] registers. */
internal class MenuOpenedHandlerProvider : () -> MenuOpenedHandler {
    override fun invoke(): MenuOpenedHandler = create()

    fun create(): MenuOpenedHandler = MenuOpenedHandler()

    companion object {
        val instance: MenuOpenedHandlerProvider = MenuOpenedHandlerProvider()
    }
}
