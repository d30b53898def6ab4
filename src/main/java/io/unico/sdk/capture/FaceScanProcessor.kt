package io.unico.sdk.capture

import android.content.Context
import com.facetec.sdk.FaceTecFaceScanProcessor
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionResult

class FaceScanProcessor(
    sessionToken: String,
    private val context: Context,
    private val onResult: (FaceTecSessionResult) -> Unit,
    private val onError: () -> Unit,
) : FaceTecFaceScanProcessor {

    init {
        launchSession(sessionToken)
    }

    /**
     * Launches the FaceTec session activity with the provided session token.
     */
    private fun launchSession(sessionToken: String) {
        try {
            FaceTecSessionActivity.createAndLaunchSession(context, this, sessionToken)
        } catch (e: Exception) {
            onError()
        }
    }

    /**
     * Called when the FaceTec SDK finishes scanning the face.
     * Cancels FaceTec's result callback and forwards the session result to onResult;
     * any failure is reported through onError.
     */
    override fun processSessionWhileFaceTecSDKWaits(
        result: FaceTecSessionResult,
        callback: FaceTecFaceScanResultCallback
    ) {
        try {
            callback.cancel()
            notifyResult(result)
        } catch (e: Exception) {
            onError()
        }
    }

    private fun notifyResult(result: FaceTecSessionResult) {
        onResult(result)
    }
}
