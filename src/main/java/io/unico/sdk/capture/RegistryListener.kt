package io.unico.sdk.capture

/** A listener of the [ListenerRegistry]: each notifier calls the form of event it passes on. */
interface RegistryListener : EventListener {
    fun onEvent(key: String, payload: Any?)

    fun onDocumentTypes(current: DocumentType?, documentTypes: List<DocumentType>)

    fun onResult(context: CaptureContext, results: List<ResultEntry>)

    fun onTarget(type: String, target: CaptureTarget)
}
