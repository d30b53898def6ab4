package io.unico.sdk.capture

/** The [CaptureDataSource] that [LoaderLambda] registers. */
class CaptureDataSourceImpl : CaptureDataSource
