package io.unico.sdk.capture

/** Reads a device setting by its name; null when it is not set. */
interface SettingSource {
    fun readInt(s: String): Int?
}
