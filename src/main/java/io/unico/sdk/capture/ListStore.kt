package io.unico.sdk.capture

/** Stores lists under string keys. */
interface ListStore {
    fun readList(key: String): List<Any?>?

    fun remove(key: String)
}
