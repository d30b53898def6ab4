package io.unico.sdk.capture

/** Fetches the source name of the selfie session. */
interface SourceNameRepository {
    suspend fun fetchSourceName(): SourceName
}
