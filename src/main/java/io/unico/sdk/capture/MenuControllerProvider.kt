package io.unico.sdk.capture

/** Builds the [MenuController] that [CaptureDependencyModule] registers. */
internal class MenuControllerProvider : () -> MenuController {
    override fun invoke(): MenuController = create()

    fun create(): MenuController = MenuController()

    companion object {
        val instance: MenuControllerProvider = MenuControllerProvider()
    }
}
