package io.unico.sdk.capture

interface StateProvider {
    fun isActive(): Boolean
}
