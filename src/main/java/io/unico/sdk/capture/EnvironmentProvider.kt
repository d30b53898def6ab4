package io.unico.sdk.capture

class EnvironmentProvider {
    private var environment: Environment = Environment.PRODUCTION

    fun environment(): Environment = environment
}
