package io.unico.sdk.capture

/** Builds the [DisplayChangeListener] that [CaptureDependencyModule] registers. */
internal class DisplayChangeListenerProvider : () -> DisplayChangeListener {
    override fun invoke(): DisplayChangeListener = create()

    fun create(): DisplayChangeListener = DisplayChangeListener()

    companion object {
        val instance: DisplayChangeListenerProvider = DisplayChangeListenerProvider()
    }
}
