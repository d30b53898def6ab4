/* Stand-in for the FaceTec SDK (served by no registry): only the members this project calls. */
package com.facetec.sdk;

/** The size of the audit trail images a session keeps. */
public enum FaceTecAuditTrailType {
    HEIGHT_640
}
