package io.unico.sdk.capture

internal object PopupFactory : () -> PopupController {
    override fun invoke(): PopupController = create()

    fun create(): PopupController = PopupController()
}
