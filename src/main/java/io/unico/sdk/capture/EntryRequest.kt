package io.unico.sdk.capture

/** The entries sent under one [EntryType]. */
data class EntryRequest(val type: EntryType, val entries: List<Entry>)
