package io.unico.sdk.capture

import android.content.Context

/** The face-scan engine: its user agent, audit trail, texts and start-up. */
interface BiometricEngine {
    fun userAgent(): String

    fun configureAuditTrail()

    fun applyTexts(info: CaptureTexts)

    fun initialize(
        context: Context, productionKey: String, deviceKeyIdentifier: String, publicEncryptionKey: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    )
}
