package io.unico.sdk.capture

enum class LoadState {
    NOT_LOADED,
    LOADED,
}
