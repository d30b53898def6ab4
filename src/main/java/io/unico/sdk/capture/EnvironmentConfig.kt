package io.unico.sdk.capture

interface EnvironmentConfig {
    fun baseUrl(): String
}
