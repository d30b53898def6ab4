package io.unico.sdk.capture

/** Keeps [StoredItem]s: adds, lists and removes them by id. */
interface StoredItemRepository {
    fun remove(id: String)

    fun getAll(): MutableList<StoredItem>

    fun add(item: StoredItem)
}
