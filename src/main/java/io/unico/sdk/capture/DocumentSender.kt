package io.unico.sdk.capture

/** Sends captured documents; answers whether they were sent, or null when nothing answered. */
interface DocumentSender {
    fun send(documents: List<ExtraEntry>): Boolean?
}
