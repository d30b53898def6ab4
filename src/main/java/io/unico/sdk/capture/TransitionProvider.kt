package io.unico.sdk.capture

interface TransitionProvider {
    suspend fun provide(): TransitionInfo
}
