/* Stand-in for the FaceTec SDK (served by no registry): only the members this project calls. */
package com.facetec.sdk;

/** The outcome of a face scan session: its status and, when completed, the scan and audit trail images. */
public class FaceTecSessionResult {
    private final FaceTecSessionStatus status;
    private final String faceScan;
    private final String[] auditTrail;
    private final String[] lowQualityAuditTrail;

    public FaceTecSessionResult(FaceTecSessionStatus status, String faceScan, String[] auditTrail,
            String[] lowQualityAuditTrail) {
        this.status = status;
        this.faceScan = faceScan;
        this.auditTrail = auditTrail;
        this.lowQualityAuditTrail = lowQualityAuditTrail;
    }

    public FaceTecSessionStatus getStatus() {
        return status;
    }

    public String getFaceScanBase64() {
        return faceScan;
    }

    public String[] getAuditTrailCompressedBase64() {
        return auditTrail;
    }

    public String[] getLowQualityAuditTrailCompressedBase64() {
        return lowQualityAuditTrail;
    }
}
