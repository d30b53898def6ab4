/* Stand-in for the FaceTec SDK (served by no registry): only the members this project calls. */
package com.facetec.sdk;

/** Lets the processor end the session that waits for it. */
public interface FaceTecFaceScanResultCallback {
    void cancel();
}
