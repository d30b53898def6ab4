package io.unico.sdk.capture

/** Builds the [DesignInformation] that [CaptureDependencyModule] registers. */
internal class DesignInformationProvider : () -> DesignInformation {
    override fun invoke(): DesignInformation = create()

    fun create(): DesignInformation = DesignInformation()

    companion object {
        val instance: DesignInformationProvider = DesignInformationProvider()
    }
}
