package io.unico.sdk.capture

interface IntValueStore {
    fun getInt(key: String): Int?
}
