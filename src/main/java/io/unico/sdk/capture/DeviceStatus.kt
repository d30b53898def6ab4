package io.unico.sdk.capture

interface DeviceStatus {
    fun isActive(): Boolean

    fun isEnabled(): Boolean

    fun isAvailable(): Boolean

    fun isValid(): Boolean
}
