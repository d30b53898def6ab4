package io.unico.sdk.capture

interface DeviceIdStore {
    fun getSavedId(): String?

    fun saveId(s: String?)
}
