/*
 * Exposes the wrapped source's load() result through a suspend fetch function.
 */
package io.unico.sdk.capture

class SuspendStringSource(
    private val source: StringSource
) {
    suspend fun fetch(): String = source.load()
}
