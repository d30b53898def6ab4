package io.unico.sdk.capture

interface TransitionHelper {
    fun combine(encryptedKey: String, passThrough: String): String
}
