package io.unico.sdk.capture

import kotlinx.coroutines.runBlocking

interface TokenProvider {
    suspend fun provideToken(): String

    suspend fun get(): String = provideToken()

    /** The token for a caller outside a coroutine: waits until it is known. */
    fun key(): String = runBlocking { provideToken() }
}
