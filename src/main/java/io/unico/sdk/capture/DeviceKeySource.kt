package io.unico.sdk.capture

interface DeviceKeySource {
    fun key(): String?
}
