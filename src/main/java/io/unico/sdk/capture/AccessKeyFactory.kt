/*
 * Wraps the pair KeySource resolves for a mode in an AccessKey.
 */
package io.unico.sdk.capture

class AccessKeyFactory(
    private val source: KeySource,
) {
    fun create(mode: KeyMode): AccessKey {
        val key = source.resolve(mode)
        return AccessKey(key.first, key.second)
    }
}
