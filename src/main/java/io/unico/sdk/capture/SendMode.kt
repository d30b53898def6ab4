package io.unico.sdk.capture

/** How a capture is sent: first of its session, or again after a failure. */
enum class SendMode {
    FIRST,
    RETRY,
}
