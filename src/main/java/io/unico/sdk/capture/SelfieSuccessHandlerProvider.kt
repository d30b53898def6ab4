package io.unico.sdk.capture

/** Builds the [SelfieSuccessHandler] that [CaptureDependencyModule] registers. */
internal class SelfieSuccessHandlerProvider : () -> SelfieSuccessHandler {
    override fun invoke(): SelfieSuccessHandler = create()

    fun create(): SelfieSuccessHandler = SelfieSuccessHandler()

    companion object {
        val instance: SelfieSuccessHandlerProvider = SelfieSuccessHandlerProvider()
    }
}
