package io.unico.sdk.capture

internal object LoaderLambda : () -> Any? {
    fun create(): CaptureDataSource {
        return CaptureDataSourceImpl() as CaptureDataSource
    }

    override fun invoke(): Any {
        return create()
    }
}
