package io.unico.sdk.capture

interface TextDataSource {
    suspend fun fetchText(): TextValue
}
