package io.unico.sdk.capture

interface FrameController {
    fun encrypt(request: UnicoCheckLoaderloadSdkInjections18): String

    fun decrypt(request: UnicoCheckLoaderloadSdkInjections18): String?
}
