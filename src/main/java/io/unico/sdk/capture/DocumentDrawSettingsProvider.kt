package io.unico.sdk.capture

/** Builds the [DocumentDrawSettings] that [CaptureDependencyModule] registers. */
internal class DocumentDrawSettingsProvider : () -> DocumentDrawSettings {
    override fun invoke(): DocumentDrawSettings = create()

    fun create(): DocumentDrawSettings = DocumentDrawSettings()

    companion object {
        val instance: DocumentDrawSettingsProvider = DocumentDrawSettingsProvider()
    }
}
