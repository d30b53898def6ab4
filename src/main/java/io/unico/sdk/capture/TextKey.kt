package io.unico.sdk.capture

enum class TextKey {
    Title,
    Subtitle,
    SingleTitle,
    Message
}
