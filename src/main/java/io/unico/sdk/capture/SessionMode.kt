package io.unico.sdk.capture

/** How a capture session is opened. */
enum class SessionMode {
    DEFAULT
}
