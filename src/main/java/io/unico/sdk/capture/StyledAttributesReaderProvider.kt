package io.unico.sdk.capture

/** Builds the [StyledAttributesReader] that [CaptureDependencyModule] registers. */
internal class StyledAttributesReaderProvider : () -> StyledAttributesReader {
    override fun invoke(): StyledAttributesReader = create()

    fun create(): StyledAttributesReader = StyledAttributesReader()

    companion object {
        val instance: StyledAttributesReaderProvider = StyledAttributesReaderProvider()
    }
}
