package io.unico.sdk.capture

/** The AES-GCM key and initialization vector a payload is decrypted with. */
interface GcmSecrets {
    fun secretKey(): String?

    fun iv(): String?
}
