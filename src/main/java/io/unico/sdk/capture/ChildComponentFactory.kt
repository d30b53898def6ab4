package io.unico.sdk.capture

interface ChildComponentFactory {
    fun create(): ChildComponent
}
