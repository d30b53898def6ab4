/*
 * Forwards each HmacStore call, unchanged, to the wrapped HmacRepository and returns the
 * repository's result.
 */
package io.unico.sdk.capture

class HmacStoreAdapter(private val delegate: HmacRepository) : HmacStore {
    override fun check(hmac: HMAC384): Boolean {
        return delegate.check(hmac)
    }

    override fun query(text: String): List<Any?> {
        return delegate.query(text)
    }

    override fun update(text: String) {
        delegate.update(text)
    }
}
