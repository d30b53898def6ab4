package io.unico.sdk.capture

interface ComponentCheckRequest {
    fun names(): List<String>

    fun type(): ComponentType
}
