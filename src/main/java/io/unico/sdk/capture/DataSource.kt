package io.unico.sdk.capture

interface DataSource {
    suspend fun fetch(): DomainModel
}
