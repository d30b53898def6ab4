package io.unico.sdk.capture

interface CaptureLauncher {
    fun startDocumentCapture(
        callback: CaptureCallback,
        documentCropCallback: DocumentCropCallback,
    )

    fun startSelfieCapture(
        selfieCallback: CaptureCallback,
        faceCaptureCallback: FaceCaptureCallback,
        onNFCClick: () -> Unit,
    )

    fun setEnabled(value: Boolean,
    )
}
