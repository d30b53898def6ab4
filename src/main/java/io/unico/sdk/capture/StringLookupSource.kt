package io.unico.sdk.capture

interface StringLookupSource {
    fun lookup(input: String): String
}
