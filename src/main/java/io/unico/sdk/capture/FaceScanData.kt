package io.unico.sdk.capture

/** The face scan and audit trail images of a completed session, in Base64. */
data class FaceScanData(
    val auditTrail: String,
    val faceScan: String,
    val lowQualityAuditTrail: String,
)
