package io.unico.sdk.capture

/** Where a capture session comes from. */
enum class SessionSource {
    DEFAULT
}
