package io.unico.sdk.capture

import android.content.Intent
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAbstractMedia

/** The result intent of the liveness screen, read through the liveness SDK. */
class ResultIntentData(private val intent: Intent?) {
    fun media(): List<OzAbstractMedia>? = OzLivenessSDK.getResultFromIntent(intent)

    fun errorMessage(): String? = OzLivenessSDK.getErrorFromIntent(intent)
}
