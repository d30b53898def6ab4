/*
 * Returns a new CaptureComponent each time, whether invoked as a function or through create.
 */
package io.unico.sdk.capture

internal object CaptureComponentFactory : () -> CaptureComponent {

    override fun invoke(): CaptureComponent {
        return create()
    }

    fun create(): CaptureComponent {
        return CaptureComponent()
    }
}
