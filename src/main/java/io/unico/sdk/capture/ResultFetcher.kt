package io.unico.sdk.capture

interface ResultFetcher {
    suspend fun fetch(): FetchedResult
}
