package io.unico.sdk.capture

/** Builds the [MeteringPointSource] that [CaptureDependencyModule] registers. */
internal class MeteringPointSourceProvider : () -> MeteringPointSource {
    override fun invoke(): MeteringPointSource = create()

    fun create(): MeteringPointSource = MeteringPointSource()

    companion object {
        val instance: MeteringPointSourceProvider = MeteringPointSourceProvider()
    }
}
