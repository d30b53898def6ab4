package io.unico.sdk.capture

enum class PairMode {
    NAME_ONLY,
}
