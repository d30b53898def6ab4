package io.unico.sdk.capture

enum class SdkInjectionKind {
    COMPONENT_NAME,
}
