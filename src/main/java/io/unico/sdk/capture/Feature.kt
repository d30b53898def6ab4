package io.unico.sdk.capture

enum class Feature {
    TOKEN_MAPPING,
    ENTRY_LOG,
    TOKEN_ENDPOINT,
}
