package io.unico.sdk.capture

interface IntentResultProvider {
    suspend fun process(data: String)
}
