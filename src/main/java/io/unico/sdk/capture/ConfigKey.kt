package io.unico.sdk.capture

enum class ConfigKey {
    Constraints,
}
