package io.unico.sdk.capture

/** Where a capture's source configuration is loaded from. */
interface ConfigSource {
    fun load(): CaptureSourceConfig
}
