package io.unico.sdk.capture

internal object ViewFactory : () -> ViewComponent {
    override fun invoke(): ViewComponent = create()

    fun create(): ViewComponent = ViewComponent()
}
