/*
 * Forwards KeyValueStore put and get unchanged to the wrapped KeyValueStorage's write and read.
 */
package io.unico.sdk.capture

class KeyValueStoreAdapter(
    private val target: KeyValueStorage,
) : KeyValueStore {

    override fun put(first: String, second: String) {
        target.write(first, second)
    }

    override fun get(first: String): String = target.read(first)
}
