package io.unico.sdk.capture

import android.content.Context
import com.facetec.sdk.FaceTecFaceScanProcessor
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionResult

/**
 * Runs a liveness face scan session with the tenant's token and keeps its result: the session's
 * result and images go to onSuccess; a session that cannot be launched goes to onError.
 */
class LivenessProcessor(
    sessionToken: String,
    private val context: Context,
    private val configuration: CaptureConfiguration,
    private val livenessMode: Int,
    private val encrypt: suspend (EncryptionRequest) -> String,
    private val onError: (SessionOutcome) -> Unit,
    private val onPredict: (Boolean) -> Unit,
    private val onSuccess: (FaceTecSessionResult?, CaptureImages?) -> Unit,
    private val customization: CaptureCustomization,
    private val sessionData: String
) : FaceTecFaceScanProcessor {

    private var sessionResult: FaceTecSessionResult? = null

    init {
        try {
            FaceTecSessionActivity.createAndLaunchSession(context, this, sessionToken)
        } catch (e: Exception) {
            onError(SessionOutcome.Failure(11))
        }
    }

    fun getSessionResult(): FaceTecSessionResult? = sessionResult

    fun getCaptureImages(): CaptureImages? = (sessionResult.fromSessionResult() as? SessionOutcome.Success)?.data

    override fun processSessionWhileFaceTecSDKWaits(
        result: FaceTecSessionResult,
        callback: FaceTecFaceScanResultCallback
    ) {
        sessionResult = result
        callback.cancel()
        onSuccess(result, getCaptureImages())
    }
}
