package io.unico.sdk.capture

/** The answer to an [EntryRequest]: its type, its status and the message that came with it. */
class EntryResponse(
    private val type: EntryType,
    private val status: EntryStatus,
    private val message: String?,
) {
    fun type(): EntryType = type

    fun status(): EntryStatus = status

    fun message(): String? = message
}
