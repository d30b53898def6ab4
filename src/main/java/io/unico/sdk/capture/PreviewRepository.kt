package io.unico.sdk.capture

/** Loads the preview's data. */
interface PreviewRepository {
    suspend fun load(): PreviewData
}
