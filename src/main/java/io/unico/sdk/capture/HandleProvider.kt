package io.unico.sdk.capture

interface HandleProvider {
    fun getHandle(): InfoHandle
}
