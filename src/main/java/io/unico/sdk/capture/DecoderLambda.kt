package io.unico.sdk.capture

/** Builds the [DescendantRectMapper] that [CaptureDependencyModule] registers. */
internal class DecoderLambda : () -> DescendantRectMapper {
    override fun invoke(): DescendantRectMapper = create()

    fun create(): DescendantRectMapper = DescendantRectMapper()

    companion object {
        val instance: DecoderLambda = DecoderLambda()
    }
}
