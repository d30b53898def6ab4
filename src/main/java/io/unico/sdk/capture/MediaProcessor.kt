package io.unico.sdk.capture

import io.unico.liveness.sdk.core.model.OzAbstractMedia

/** Picks the video with a best shot out of the liveness media; [onMissing] gives the failure when there is none. */
class MediaProcessor(
    private val media: List<OzAbstractMedia>,
    private val onMissing: () -> CaptureOutcome.Failure,
) {
    fun process(): ProcessedMedia? {
        val video = media.filterIsInstance<OzAbstractMedia.OzVideo>().firstOrNull { it.bestShotPath != null }
        return if (video != null) ProcessedMedia(video, null) else ProcessedMedia(null, onMissing())
    }
}
