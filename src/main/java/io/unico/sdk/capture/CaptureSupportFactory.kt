/*
 * Supplies a new CaptureSupport on each call, resolving nothing first.
 */
package io.unico.sdk.capture

internal object CaptureSupportFactory : () -> CaptureSupport {

    fun create() = CaptureSupport()

    override fun invoke(): CaptureSupport {
        return create()
    }
}
