package io.unico.sdk.capture

interface StorageProvider {
    fun storages(): List<KeyedStorage>
}
