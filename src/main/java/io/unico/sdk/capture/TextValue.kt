package io.unico.sdk.capture

class TextValue(private val value: String) {
    fun value(): String = value
}
