package io.unico.sdk.capture

interface DomainRepository {
    suspend fun load(): DomainModel
}
