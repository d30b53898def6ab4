package io.unico.sdk.capture

/** Uploads a capture. */
fun interface CaptureUploader {
    suspend fun upload(request: UploadRequest): Result

    /** The upload's outcome: each callback runs only on its own side. */
    class Result private constructor(private val error: RequestException?) {
        fun onSuccess(action: () -> Unit): Result {
            if (error == null) {
                action()
            }
            return this
        }

        fun onFailure(action: (RequestException) -> Unit): Result {
            if (error != null) {
                action(error)
            }
            return this
        }

        companion object {
            @JvmStatic
            fun success(): Result = Result(null)

            @JvmStatic
            fun failure(error: RequestException): Result = Result(error)
        }
    }
}
