package io.unico.sdk.capture

/** Builds the [FindListenerHolder] that [CaptureDependencyModule] registers. */
internal class FindListenerHolderProvider : () -> FindListenerHolder {
    override fun invoke(): FindListenerHolder = create()

    fun create(): FindListenerHolder = FindListenerHolder()

    companion object {
        val instance: FindListenerHolderProvider = FindListenerHolderProvider()
    }
}
