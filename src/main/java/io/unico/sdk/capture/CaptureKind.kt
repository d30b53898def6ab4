package io.unico.sdk.capture

/** The kind of capture the mapped settings are for. */
enum class CaptureKind {
    DEFAULT
}
