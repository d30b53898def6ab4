/* Stand-in for the FaceTec SDK (served by no registry): only the members this project calls. */
package com.facetec.sdk;

/** Whether the session speaks its guidance. */
public class FaceTecVocalGuidanceCustomization {
    public enum VocalGuidanceMode { NO_VOCAL_GUIDANCE }

    public VocalGuidanceMode mode;
}
