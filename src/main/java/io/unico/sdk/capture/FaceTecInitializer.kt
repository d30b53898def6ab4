/*
 * Adapts the FaceTec SDK to BiometricEngine by building the user-agent string, fixing the
 * audit-trail size, applying mapped texts and starting production-mode initialization.
 * InitCallback turns the SDK's single boolean completion into separate success and failure
 * lambdas.
 */
package io.unico.sdk.capture

import android.content.Context
import com.facetec.sdk.FaceTecAuditTrailType
import com.facetec.sdk.FaceTecSDK

class FaceTecInitializer : BiometricEngine {
    override fun userAgent(): String = FaceTecSDK.createFaceTecAPIUserAgentString("")
    override fun configureAuditTrail() = FaceTecSDK.setAuditTrailType(FaceTecAuditTrailType.HEIGHT_640)
    override fun applyTexts(info: CaptureTexts) {
        FaceTecSDK.setDynamicStrings(DynamicStringsMapper.map(info))
    }

    override fun initialize(
        context: Context, productionKey: String, deviceKeyIdentifier: String, publicEncryptionKey: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        FaceTecSDK.initializeInProductionMode(
            context, productionKey, deviceKeyIdentifier, publicEncryptionKey,
            InitCallback(
                onSuccess = onSuccess,
                onFailure = onFailure
            )
        )
    }

    private class InitCallback(
        private val onSuccess: () -> Unit,
        private val onFailure: () -> Unit
    ) : FaceTecSDK.InitializeCallback() {
        /**
         * Exactly one of the two lambdas runs for each completion, chosen by the SDK's success
         * flag.
         */
        override fun onCompletion(successful: Boolean) {
            if (successful) onSuccess() else onFailure()
        }
    }
}
