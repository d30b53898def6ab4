package io.unico.sdk.capture

/** Gives the capture's secret. */
interface SecretProvider {
    fun secret(): String
}
