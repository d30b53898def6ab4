package io.unico.sdk.capture

interface DeviceSettings {
    fun protection(): Boolean

    fun headers(): Boolean

    fun geolocation(): Boolean

    fun blobs(): Boolean

    fun frames(): Boolean
}
