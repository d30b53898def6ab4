package io.unico.sdk.capture

class ValueStoreAdapter(
    private val target: ValueStorage,
) : ValueStore {

    override fun get(): String? = target.read()

    override fun set(value: String?) {
        target.write(value)
    }
}
