package io.unico.sdk.capture

interface PayloadCipher {
    fun decrypt(payload: ByteArray, injections: UnicoCheckLoaderloadSdkInjections19?, imageHandler: GcmSecrets?): String?

    fun encrypt(payload: String, base: String?, aes: String?): String?
}
