package io.unico.sdk.capture

class LoadedValue(private val value: String) {
    fun getValue(): String = value
}
