/*
 * Keeps values in an in-memory map keyed by string and holds one replaceable list of names. put
 * skips null values, and get returns the stored value cast to the caller's type, or null when the
 * key is absent.
 */
package io.unico.sdk.capture

class MemoryValueStore : ValueStore, NameListHolder {

    private var names: List<String>? = null
    private val store = mutableMapOf<String, Any>()


   override  fun updateNames(list: List<String>): Boolean {
        names = list
        return true
    }


    override fun currentNames(): List<String>? {
        return names
    }

    override fun <T> put(key: String, value: T) {
        value?.let {
            store[key] = it
        }
    }

    override fun <T> get(key: String): T? {
        val v: Any? = store[key]

        return v?.let {
            it as T?
        }
    }
}
