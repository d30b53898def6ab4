package io.unico.sdk.capture

class TransformConfigImpl(
    private val methodProvider: TransformMethodProvider,
    private val environmentProvider: EnvironmentProvider,
) : TransformConfig
