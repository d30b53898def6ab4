package io.unico.sdk.capture

/** Gathers the device's info entries into the map that is sent with the capture. */
interface InfoCollector {
    fun collect(entry: DeviceInfoEntry): Boolean

    fun result(): Map<String, Any?>

    fun reset(): Boolean
}
