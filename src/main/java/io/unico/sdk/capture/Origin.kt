package io.unico.sdk.capture

/** The platform that the capture runs under. */
enum class Origin {
    ANDROID,
    FLUTTER,
    REACT_NATIVE,
}
