package io.unico.sdk.capture

/** Builds the [ScrollCaptureSearcher] that [CaptureDependencyModule] registers. */
internal class ScrollCaptureSearcherProvider : () -> ScrollCaptureSearcher {
    override fun invoke(): ScrollCaptureSearcher = create()

    fun create(): ScrollCaptureSearcher = ScrollCaptureSearcher()

    companion object {
        val instance: ScrollCaptureSearcherProvider = ScrollCaptureSearcherProvider()
    }
}
