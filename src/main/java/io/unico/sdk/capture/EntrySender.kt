package io.unico.sdk.capture

interface EntrySender {
    fun send(request: EntryRequest): EntryResponse
}
