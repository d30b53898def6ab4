package io.unico.sdk.capture

enum class StorageKey {
    THEMES;

    fun value(): String = name
}
