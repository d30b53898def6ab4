/*
 * Passes get and set straight through to the wrapped ValueStorage's read and write.
 */
package io.unico.sdk.capture

class ValueStoreAdapter(
    private val target: ValueStorage,
) {

    fun get(): String? = target.read()

    fun set(value: String?) {
        target.write(value)
    }
}
