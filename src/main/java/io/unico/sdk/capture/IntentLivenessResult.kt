/*
 * Turns the media in a liveness result intent into a capture outcome by passing it through
 * MediaProcessor.
 */
package io.unico.sdk.capture

import android.content.Intent
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAbstractMedia

class IntentLivenessResult(private val intent: Intent) : OutcomeSource {
    override fun result(): CaptureOutcome {
        val ozMedias = OzLivenessSDK.getResultFromIntent(intent)
        // If the SDK yields no media list, the outcome is still Success, carrying null.
        val result = ozMedias?.let { toProcessedMedia(it) }
        return CaptureOutcome.Success(result)
    }

    companion object {
        private fun toProcessedMedia(media: List<OzAbstractMedia>): ProcessedMedia? {
            // The lambda gives MediaProcessor a generic failure outcome to use. process() itself
            // may return null.
            return MediaProcessor(media) {
                CaptureOutcome.Failure(FailureReasons.Generic.reason())
            }.process()
        }
    }
}
