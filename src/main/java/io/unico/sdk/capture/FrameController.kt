package io.unico.sdk.capture

interface FrameController {
    fun decrypt(request: UnicoCheckLoaderloadSdkInjections18): String?
}
