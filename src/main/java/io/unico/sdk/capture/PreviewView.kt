/*
 * Implements PreviewRepository by forwarding every load call directly to the injected
 * PreviewDataSource.
 */
package io.unico.sdk.capture

class PreviewView(private val source: PreviewDataSource) : PreviewRepository {
    override suspend fun load(): PreviewData = source.load()
}
