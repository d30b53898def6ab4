package io.unico.sdk.capture

interface StringPairProvider {
    fun provide(first: String, second: String): String
}
