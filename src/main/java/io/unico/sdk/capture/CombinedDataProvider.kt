package io.unico.sdk.capture

interface CombinedDataProvider {
    suspend fun fetch(): CombinedData
}
