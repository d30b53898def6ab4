package io.unico.sdk.capture

interface IdentifierSource {
    suspend fun fetchIdentifier(): String?
}
