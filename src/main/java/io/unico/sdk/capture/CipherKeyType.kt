package io.unico.sdk.capture

/** The fixed keys a payload can be deciphered with; their bytes were not shipped with the sources. */
enum class CipherKeyType(private val keyBytes: ByteArray) {
    PRIMARY(byteArrayOf()),
    SECONDARY(byteArrayOf());

    fun keyBytes(): ByteArray = keyBytes
}
