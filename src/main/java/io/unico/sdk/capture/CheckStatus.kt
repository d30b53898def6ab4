package io.unico.sdk.capture

enum class CheckStatus {
    FOUND,
    NOT_FOUND,
}
