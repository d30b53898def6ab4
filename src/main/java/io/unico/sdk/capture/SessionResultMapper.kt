/*
 * Turns a FaceTec session result into a SessionOutcome. A completed session becomes a Success
 * carrying its face scan and first audit-trail images, and every other status becomes a Failure
 * with a fixed numeric code. A null result, or any status not listed, maps to Failure(70).
 */
package io.unico.sdk.capture

import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus

public fun FaceTecSessionResult?.fromSessionResult(): SessionOutcome {
    // A null receiver makes the subject null, which matches no listed status and reaches the else
    // branch, so callers never see an exception for a null result.
    return when (this?.getStatus()) {
        FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY -> {
            // The non-null assertion holds here because a status was read, which requires the
            // receiver to be non-null.
            this!!.buildFromResult()
        }
        FaceTecSessionStatus.SESSION_UNSUCCESSFUL -> SessionOutcome.Failure(20)
        FaceTecSessionStatus.CAMERA_INITIALIZATION_ISSUE -> SessionOutcome.Failure(21)
        FaceTecSessionStatus.LOCKED_OUT -> SessionOutcome.Failure(30)
        FaceTecSessionStatus.REVERSE_PORTRAIT_NOT_ALLOWED -> SessionOutcome.Failure(31)
        FaceTecSessionStatus.NON_PRODUCTION_MODE_NETWORK_REQUIRED -> SessionOutcome.Failure(32)
        FaceTecSessionStatus.NON_PRODUCTION_MODE_KEY_INVALID -> SessionOutcome.Failure(33)
        FaceTecSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED -> SessionOutcome.Failure(34)
        FaceTecSessionStatus.ENCRYPTION_KEY_INVALID -> SessionOutcome.Failure(35)
        FaceTecSessionStatus.CAMERA_PERMISSION_DENIED -> SessionOutcome.Failure(36)
        FaceTecSessionStatus.UNKNOWN_INTERNAL_ERROR -> SessionOutcome.Failure(37)
        FaceTecSessionStatus.MISSING_GUIDANCE_IMAGES -> SessionOutcome.Failure(38)
        FaceTecSessionStatus.USER_CANCELLED -> SessionOutcome.Failure(40)
        FaceTecSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON -> SessionOutcome.Failure(41)
        FaceTecSessionStatus.USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT -> SessionOutcome.Failure(42)
        FaceTecSessionStatus.CONTEXT_SWITCH -> SessionOutcome.Failure(50)
        FaceTecSessionStatus.TIMEOUT -> SessionOutcome.Failure(61)
        else -> SessionOutcome.Failure(70)
    }
}

private fun FaceTecSessionResult.buildFromResult(): SessionOutcome {
    // Only the first compressed audit-trail image is kept, and likewise for the low-quality trail;
    // an empty array would throw here rather than produce a Success.
    val auditTrail = getAuditTrailCompressedBase64()[0]

    return SessionOutcome.Success(
        FaceScanData(
            auditTrail = auditTrail,
            faceScan = getFaceScanBase64(),
            lowQualityAuditTrail = getLowQualityAuditTrailCompressedBase64()[0],
        )
    )
}
