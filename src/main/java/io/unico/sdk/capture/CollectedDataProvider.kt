package io.unico.sdk.capture

interface CollectedDataProvider {
    suspend fun fetch(): CollectedData?
}
