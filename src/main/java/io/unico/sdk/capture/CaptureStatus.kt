package io.unico.sdk.capture

enum class CaptureStatus {
    TIMED_OUT,
    INTERRUPTED,
}
