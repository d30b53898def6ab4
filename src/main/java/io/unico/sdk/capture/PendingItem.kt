package io.unico.sdk.capture

/** An item still waiting to be handled. */
data class PendingItem(val value: String)
