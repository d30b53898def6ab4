package io.unico.sdk.capture

/** Loads the preview's data. */
interface PreviewDataSource {
    suspend fun load(): PreviewData
}
