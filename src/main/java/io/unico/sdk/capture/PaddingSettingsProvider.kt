package io.unico.sdk.capture

/** Builds the [PaddingSettings] that [ContextModule] registers. */
internal class PaddingSettingsProvider : () -> PaddingSettings {
    override fun invoke(): PaddingSettings = create()

    fun create(): PaddingSettings = PaddingSettings()

    companion object {
        @JvmField
        val INSTANCE: PaddingSettingsProvider = PaddingSettingsProvider()
    }
}
