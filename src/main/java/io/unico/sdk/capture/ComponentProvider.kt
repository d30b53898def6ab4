package io.unico.sdk.capture

interface ComponentProvider {
    fun provide(): Any
}
