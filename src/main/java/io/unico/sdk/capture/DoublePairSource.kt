package io.unico.sdk.capture

interface DoublePairSource {
    suspend fun fetchPair(): DoublePair
}
