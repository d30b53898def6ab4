package io.unico.sdk.capture

/** Stores string values under string keys. */
interface KeyValueStorage {
    fun putString(key: String, value: String)

    fun getString(key: String): String?

    fun write(key: String, value: String)

    fun read(key: String): String
}
