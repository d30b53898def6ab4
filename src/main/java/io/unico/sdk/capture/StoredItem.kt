package io.unico.sdk.capture

/** An item that [LocalItemRepository] keeps, found by its [id]. */
data class StoredItem(val id: String)
