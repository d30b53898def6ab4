package io.unico.sdk.capture

class DocumentCameraOpener(private val source: DocumentCapture)
