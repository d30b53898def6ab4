package io.unico.sdk.capture

interface RootCheck {
    fun isDeviceRooted(): Boolean
}
