package io.unico.sdk.capture

enum class CaptureMode {
    SINGLE
}
