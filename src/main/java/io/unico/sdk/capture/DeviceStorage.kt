package io.unico.sdk.capture

/** The device storage: the device info and the saved device id. */
interface DeviceStorage {
    fun tdlc2mx3(): String

    fun v4pza6qr(): String?

    fun ga1m77e3(id: String?)
}
