/*
 * Holds values in an in-memory map; putting null keeps the earlier value, and get casts to T
 * without checking.
 */
package io.unico.sdk.capture

internal class MemoryKeyValueStore : ValueStore {
    private val values = linkedMapOf<String, Any>()

    override fun <T> put(key: String, value: T) {
        value?.let { values[key] = it }
    }

    override fun <T> get(key: String): T? {
        return values[key]?.let { it as T }
    }
}
