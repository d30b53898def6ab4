package io.unico.sdk.capture

internal object ScrollFactory : () -> ScrollController {
    override fun invoke(): ScrollController = create()

    fun create(): ScrollController = ScrollController()
}
