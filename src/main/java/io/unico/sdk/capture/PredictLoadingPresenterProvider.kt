package io.unico.sdk.capture

/** Builds the [PredictLoadingPresenter] that [CaptureDependencyModule] registers. */
internal class PredictLoadingPresenterProvider : () -> PredictLoadingPresenter {
    override fun invoke(): PredictLoadingPresenter = create()

    fun create(): PredictLoadingPresenter = PredictLoadingPresenter()

    companion object {
        val instance: PredictLoadingPresenterProvider = PredictLoadingPresenterProvider()
    }
}
