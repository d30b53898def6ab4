package io.unico.sdk.capture

fun interface DocumentChecker {
    fun checkDocument(request: DocumentRequest): Boolean?
}
