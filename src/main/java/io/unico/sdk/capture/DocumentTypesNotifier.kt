/*
 * Casts the value to a document type list; when non-null, sends it with DocumentFlow's current
 * value to every listener and returns true, otherwise returns null.
 */
package io.unico.sdk.capture

class DocumentTypesNotifier(
    private val source: ListenerRegistry
) : ResultHandler<Any?, Boolean?> {

    override fun handle(value: Any?) = notifyListeners(value as List<DocumentType>?)

    private fun notifyListeners(remainingDocumentTypes: List<DocumentType>?) = remainingDocumentTypes?.let {
        source.listeners().forEach { listener ->
            listener.onDocumentTypes(DocumentFlow.instance.current(), remainingDocumentTypes)
        }
        true
    }
}
