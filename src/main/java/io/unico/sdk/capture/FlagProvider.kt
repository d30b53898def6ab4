package io.unico.sdk.capture

interface FlagProvider {
    fun isEnabled(): Boolean

    fun flag(): Boolean?
}
