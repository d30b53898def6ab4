package io.unico.sdk.capture

enum class KeyName {
    PUBLIC_KEY,
}
