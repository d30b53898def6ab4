package io.unico.sdk.capture

import io.unico.liveness.sdk.core.model.OzAbstractMedia

/** The liveness media once processed: the video that carries a best shot, or the failure when none does. */
class ProcessedMedia(
    private val video: OzAbstractMedia.OzVideo?,
    private val failure: CaptureOutcome.Failure?,
) {
    fun video(): OzAbstractMedia.OzVideo? = video

    fun failure(): CaptureOutcome.Failure? = failure
}
