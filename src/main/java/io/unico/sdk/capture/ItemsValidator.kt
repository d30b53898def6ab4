package io.unico.sdk.capture

/** Validates a list of pending items. */
interface ItemsValidator {
    fun validate(items: List<PendingItem>): Boolean?
}
