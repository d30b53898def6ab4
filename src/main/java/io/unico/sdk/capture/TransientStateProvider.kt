/*
 * A suspending provider that returns whatever the wrapped visibility loader loads.
 */
package io.unico.sdk.capture

class TransientStateProvider(
    private val loader: VisibilityLoader
) : VisibilitySuspendProvider {
    override suspend fun provide() =
        loader.load()
}
