/*
 * Registered for CaptureDataSource; each invoke returns a new CaptureDataSourceImpl.
 */
package io.unico.sdk.capture

internal object LoaderLambda : () -> Any? {
    fun create(): CaptureDataSource {
        return CaptureDataSourceImpl()
    }

    override fun invoke(): Any {
        return create()
    }
}
