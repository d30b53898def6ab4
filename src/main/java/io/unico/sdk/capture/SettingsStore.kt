package io.unico.sdk.capture

interface SettingsStore {
    fun getValue(key: String): Any?

    fun putValue(key: String, value: Any?)
}
