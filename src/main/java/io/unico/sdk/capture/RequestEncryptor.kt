package io.unico.sdk.capture

interface RequestEncryptor {
    fun encrypt(request: UnicoCheckLoaderloadSdkInjections18): String

    fun encryptWithEnvelope(request: UnicoCheckLoaderloadSdkInjections18): String
}
