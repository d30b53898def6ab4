package io.unico.sdk.capture

interface TextEncryptor {
    fun encrypt(text: String): String?
}
