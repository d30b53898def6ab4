package io.unico.sdk.capture

interface DeviceFeaturesSource {
    fun features(): DeviceFeatures?
}
