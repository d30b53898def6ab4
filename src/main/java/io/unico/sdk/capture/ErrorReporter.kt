package io.unico.sdk.capture

/** Takes the errors met while the capture's configuration is read. */
interface ErrorReporter {
    fun report(error: ConfigError)
}

enum class ConfigError {
    EMPTY_PATH,
    READ_FAILED,
}
