package io.unico.sdk.capture

internal object FrictionStateProvider : () -> CaptureConfig {

    override fun invoke(): CaptureConfig {
        return create()
    }

    fun create(): CaptureConfig {
        return CaptureConfig.Default() as CaptureConfig
    }
}
