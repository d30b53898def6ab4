package io.unico.sdk.capture

/** The document flow under way; the notifiers read its current step. */
class DocumentFlow {
    private var current: DocumentType? = null

    fun current(): DocumentType? = current

    companion object {
        @JvmField
        val instance = DocumentFlow()
    }
}
