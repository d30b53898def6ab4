package io.unico.sdk.capture

import java.util.Date

/** Takes the errors met while the capture's configuration is read. */
interface ErrorReporter {
    fun report(error: ConfigError)

    /** Sets the reporter up before its first report; one that needs nothing does nothing. */
    fun initialize() {}

    /** Reports an error of the given type met at the given time; one that keeps only configuration errors drops it. */
    fun report(type: String, error: Throwable, timestamp: Date) {}
}

enum class ConfigError {
    EMPTY_PATH,
    READ_FAILED,
}
