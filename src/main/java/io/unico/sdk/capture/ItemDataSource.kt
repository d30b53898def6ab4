package io.unico.sdk.capture

interface ItemDataSource {
    suspend fun getItem(): ItemData
}
