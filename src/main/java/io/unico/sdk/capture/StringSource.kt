package io.unico.sdk.capture

interface StringSource {
    suspend fun load(): String

    fun value(): String
}
