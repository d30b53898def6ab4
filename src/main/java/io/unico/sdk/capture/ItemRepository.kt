package io.unico.sdk.capture

interface ItemRepository {
    suspend fun getItem(): ItemData
}
