package io.unico.sdk.capture

internal object SmoothScrollbarWrapperProvider : () -> SmoothScrollbarWrapper {
    override fun invoke(): SmoothScrollbarWrapper = create()

    fun create(): SmoothScrollbarWrapper = SmoothScrollbarWrapper()
}
