package io.unico.sdk.capture

interface DeviceStateSource {
    fun readState(): DeviceState
}
