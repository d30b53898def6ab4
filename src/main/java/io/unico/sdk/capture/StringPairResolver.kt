package io.unico.sdk.capture

interface StringPairResolver {
    fun resolve(first: String, second: String): String
}
