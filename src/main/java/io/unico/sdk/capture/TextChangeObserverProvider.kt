package io.unico.sdk.capture

/** Builds the [TextChangeObserver] that [CaptureDependencyModule] registers. */
internal class TextChangeObserverProvider : () -> TextChangeObserver {
    override fun invoke(): TextChangeObserver = create()

    fun create(): TextChangeObserver = TextChangeObserver()

    companion object {
        val instance: TextChangeObserverProvider = TextChangeObserverProvider()
    }
}
