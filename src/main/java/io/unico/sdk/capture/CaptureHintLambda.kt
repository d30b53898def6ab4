package io.unico.sdk.capture

/**
 * Resolves the hint provider from the registered default implementation.
 */
internal class CaptureHintLambda : Function0<HintProvider> {
    override fun invoke(): HintProvider {
        val instance = ServiceLocator.resolve(DefaultHintProvider::class)
            ?: throw NotImplementedError(DefaultHintProvider::class.simpleName + "")
        return instance as DefaultHintProvider
    }
}
