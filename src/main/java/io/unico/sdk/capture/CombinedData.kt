package io.unico.sdk.capture

data class CombinedData(
    val pair: DoublePair,
    val text: String
)
