package io.unico.sdk.capture

/** The environment a capture runs in. */
interface EnvironmentSettings {
    fun environmentName(): String
}
