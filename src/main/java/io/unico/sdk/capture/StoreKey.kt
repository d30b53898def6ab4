package io.unico.sdk.capture

enum class StoreKey {
    TEXT;

    fun keyName(): String = name
}
