/*
 * Returns a new DefaultCaptureHandler each time the object is invoked as a function.
 */
package io.unico.sdk.capture

internal object FocusProvider : () -> CaptureHandler {

    override fun invoke(): CaptureHandler {
        return create()
    }

    fun create(): CaptureHandler {
        return DefaultCaptureHandler()
    }
}
