package io.unico.sdk.capture

interface DrawableState {
    suspend fun fetch(): DisplayHint
}
