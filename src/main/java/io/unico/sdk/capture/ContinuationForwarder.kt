/*
 * Supplies a TransitionInfo by suspending on the wrapped source's load call each time it is asked.
 */
package io.unico.sdk.capture

class ContinuationForwarder(source: TransitionSource) : TransitionProvider {
    private val source: TransitionSource = source
    override suspend fun provide(): TransitionInfo {
        return source.load()
    }
}
