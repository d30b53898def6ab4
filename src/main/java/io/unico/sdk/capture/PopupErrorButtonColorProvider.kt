package io.unico.sdk.capture

/** Builds the [PopupErrorButtonColor] that [CaptureDependencyModule] registers. */
internal class PopupErrorButtonColorProvider : () -> PopupErrorButtonColor {
    override fun invoke(): PopupErrorButtonColor = create()

    fun create(): PopupErrorButtonColor = PopupErrorButtonColor()

    companion object {
        val instance: PopupErrorButtonColorProvider = PopupErrorButtonColorProvider()
    }
}
