package io.unico.sdk.capture

/** The errors the camera screens report as an ErrorBio: each entry's code and its name as the description. */
enum class CaptureErrors(private val code: Int) {
    ANALYSIS_FAILED(1),
    CAMERA_ERROR(2),
    CAPTURE_ERROR(3),
    INVALID_DOCUMENT_TYPE(4);

    fun getCode(): Int = code

    fun getDescription(): String = name
}
