package io.unico.sdk.capture

/** An extra value of a record, sent under its own key. */
data class ExtraEntry(val key: String, val value: Any?)
