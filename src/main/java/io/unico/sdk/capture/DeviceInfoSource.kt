package io.unico.sdk.capture

interface DeviceInfoSource {
    fun getDeviceInfo(): String

    /** The device info is ready once the source has some to give. */
    fun isReady(): Boolean = getDeviceInfo().isNotEmpty()
}
