package io.unico.sdk.capture

interface KeyedStorage {
    fun read(key: String): Any?

    fun write(key: String, value: Any?)
}
