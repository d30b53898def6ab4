package io.unico.sdk.capture

enum class EntryType {
    getDrawableState,
    setX,
    setY,
}
