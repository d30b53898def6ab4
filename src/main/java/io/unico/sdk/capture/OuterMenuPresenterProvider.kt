package io.unico.sdk.capture

/** Builds the [OuterMenuPresenter] that [CaptureDependencyModule] registers. */
internal class OuterMenuPresenterProvider : () -> OuterMenuPresenter {
    override fun invoke(): OuterMenuPresenter = create()

    fun create(): OuterMenuPresenter = OuterMenuPresenter()

    companion object {
        val instance: OuterMenuPresenterProvider = OuterMenuPresenterProvider()
    }
}
