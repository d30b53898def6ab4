package com.privora.acessobio_android.onboarding.types

/** The kind of app that starts the capture. */
enum class OriginType {
    ANDROID,
    FLUTTER,
    REACT_NATIVE
}
