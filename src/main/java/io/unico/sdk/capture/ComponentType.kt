package io.unico.sdk.capture

enum class ComponentType {
    META_DATA,
    ACTIVITY,
    PROVIDER,
}
