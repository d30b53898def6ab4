package io.unico.sdk.capture

/** The backend environment a session runs against. */
enum class Environment {
    PRODUCTION,
    UAT,
    DEVELOPMENT
}
