package io.unico.sdk.capture

interface SdkCache {
    fun store(payload: String)
}
