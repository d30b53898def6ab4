package io.unico.sdk.capture

interface SearchProvider {
    fun encrypt(plainText: String): String

    fun decrypt(cipherText: ByteArray, keyType: CipherKeyType?): String?
}
