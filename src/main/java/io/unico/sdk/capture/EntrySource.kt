package io.unico.sdk.capture

interface EntrySource {
    fun entries(): List<Entry>

    fun loadEntries(): List<Entry>?
}
