package io.unico.sdk.capture

interface ChildIndexProvider {
    fun isReady(): Boolean
}
