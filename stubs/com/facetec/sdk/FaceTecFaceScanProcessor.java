/* Stand-in for the FaceTec SDK (served by no registry): only the members this project calls. */
package com.facetec.sdk;

/** Receives the scan of a session while the session waits for it. */
public interface FaceTecFaceScanProcessor {
    void processSessionWhileFaceTecSDKWaits(FaceTecSessionResult result, FaceTecFaceScanResultCallback callback);
}
