package io.unico.sdk.capture

/** Hears the encrypted payload that the app gives back for an [EncryptionRequest]. */
interface EncryptedCallbackListener {
    fun onEncrypted(value: String?)
}
