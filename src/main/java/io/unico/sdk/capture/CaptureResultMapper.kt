package io.unico.sdk.capture

import android.app.Activity
import io.unico.liveness.sdk.core.model.OzAbstractMedia

/** Turns the liveness screen's result code and intent into a [CaptureResult]. */
class CaptureResultMapper(private val data: ResultIntentData? = null) {

    fun map(resultCode: Int): CaptureResult<List<OzAbstractMedia>> {
        val media = data?.media()
        return if (resultCode == Activity.RESULT_OK && media != null) {
            CaptureResult.Success(media)
        } else {
            CaptureResult.Failure(LivenessFailure(resultCode, data?.errorMessage()))
        }
    }

    /** The liveness screen closed without media: its result code and error message. */
    class LivenessFailure(val resultCode: Int, val message: String?) : CaptureError()
}
