/*
 * Stand-in for the FaceTec SDK's session screen (served by no registry): a plain stand-in for the
 * camera device and the face scan. No camera is reached here, so a session ends at once and hands
 * the processor a result with CAMERA_INITIALIZATION_ISSUE.
 */
package com.facetec.sdk;

import android.content.Context;

public final class FaceTecSessionActivity {
    private FaceTecSessionActivity() {
    }

    public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor processor, String sessionToken) {
        if (sessionToken == null || sessionToken.isEmpty()) {
            throw new IllegalArgumentException("A session token is required");
        }
        FaceTecSessionResult result = new FaceTecSessionResult(
                FaceTecSessionStatus.CAMERA_INITIALIZATION_ISSUE, null, new String[0], new String[0]);
        processor.processSessionWhileFaceTecSDKWaits(result, () -> { });
    }
}
