package io.unico.sdk.capture

interface TransitionSource {
    suspend fun load(): TransitionInfo
}
