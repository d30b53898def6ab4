package io.unico.sdk.capture

interface StringResolver {
    fun resolve(key: TextKey): String
}
