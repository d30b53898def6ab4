package io.unico.sdk.capture

interface DeviceInfoSource {
    fun getDeviceInfo(): String
}
