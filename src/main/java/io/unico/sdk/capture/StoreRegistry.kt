package io.unico.sdk.capture

interface StoreRegistry {
    fun stores(): List<KeyValueStore>
}
