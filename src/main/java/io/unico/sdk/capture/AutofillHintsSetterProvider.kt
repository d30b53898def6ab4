package io.unico.sdk.capture

/** Builds the [AutofillHintsSetter] that [CaptureDependencyModule] registers. */
internal class AutofillHintsSetterProvider : () -> AutofillHintsSetter {
    override fun invoke(): AutofillHintsSetter = create()

    fun create(): AutofillHintsSetter = AutofillHintsSetter()

    companion object {
        val instance: AutofillHintsSetterProvider = AutofillHintsSetterProvider()
    }
}
