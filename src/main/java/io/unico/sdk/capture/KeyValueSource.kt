package io.unico.sdk.capture

interface KeyValueSource {
    fun entries(): MutableMap<String, String>

    fun label(): String
}
