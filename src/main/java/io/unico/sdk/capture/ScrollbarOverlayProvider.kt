package io.unico.sdk.capture

/** Builds the [ScrollbarOverlay] that [ContextModule] registers. */
internal class ScrollbarOverlayProvider : () -> ScrollbarOverlay {
    override fun invoke(): ScrollbarOverlay = create()

    fun create(): ScrollbarOverlay = ScrollbarOverlay()

    companion object {
        @JvmField
        val INSTANCE: ScrollbarOverlayProvider = ScrollbarOverlayProvider()
    }
}
