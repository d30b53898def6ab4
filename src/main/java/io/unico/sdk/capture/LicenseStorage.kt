package io.unico.sdk.capture

/** Keeps a license's text in a file and answers that file's path. */
interface LicenseStorage {
    fun store(content: String): String
}

/** The license that the capture hands to the liveness SDK. */
class LicenseData(private val content: String, private val appUniqueId: String) {
    fun content(): String = content

    fun appUniqueId(): String = appUniqueId
}

interface LicenseCallback {
    fun onSuccess()

    fun onFailure(error: CaptureError)
}

sealed class CaptureError {
    object LicenseFailure : CaptureError()
    object InvalidActions : CaptureError()

    /** A request answered with a status outside 2xx, or with no body: its status code and message. */
    class RequestFailure(val code: Int, val message: String) : CaptureError()

    /** A response whose body could not be mapped into the model asked for. */
    object InvalidResponse : CaptureError()
}
