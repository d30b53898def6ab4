package io.unico.sdk.capture

enum class QueueErrors {
    UNSUPPORTED_CANVAS
}
