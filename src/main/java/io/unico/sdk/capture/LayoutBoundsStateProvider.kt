package io.unico.sdk.capture

/** Builds the [LayoutBoundsState] that [CaptureDependencyModule] registers. */
internal class LayoutBoundsStateProvider : () -> LayoutBoundsState {
    override fun invoke(): LayoutBoundsState = create()

    fun create(): LayoutBoundsState = LayoutBoundsState()

    companion object {
        val instance: LayoutBoundsStateProvider = LayoutBoundsStateProvider()
    }
}
