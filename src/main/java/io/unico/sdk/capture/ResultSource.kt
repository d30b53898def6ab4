package io.unico.sdk.capture

interface ResultSource {
    suspend fun fetchResult(): FetchedResult
}
