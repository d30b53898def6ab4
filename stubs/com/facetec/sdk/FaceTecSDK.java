/* Stand-in for the FaceTec SDK (served by no registry): only the members this project calls. */
package com.facetec.sdk;

import android.content.Context;

import java.util.Map;

/**
 * Holds the customizations, audit trail type and texts the next session is drawn with. No face-scan engine
 * ships in this stand-in, so initializing answers its callback with false and checks no key.
 */
public final class FaceTecSDK {
    static FaceTecCustomization customization;
    static FaceTecCustomization lowLightCustomization;
    static FaceTecCustomization dynamicDimmingCustomization;
    static FaceTecAuditTrailType auditTrailType;
    static Map<String, String> dynamicStrings;

    private FaceTecSDK() {
    }

    public static void setCustomization(FaceTecCustomization value) {
        customization = value;
    }

    public static void setLowLightCustomization(FaceTecCustomization value) {
        lowLightCustomization = value;
    }

    public static void setDynamicDimmingCustomization(FaceTecCustomization value) {
        dynamicDimmingCustomization = value;
    }

    public static void setAuditTrailType(FaceTecAuditTrailType value) {
        auditTrailType = value;
    }

    public static void setDynamicStrings(Map<String, String> value) {
        dynamicStrings = value;
    }

    public static String createFaceTecAPIUserAgentString(String sessionId) {
        return sessionId.isEmpty() ? "FaceTecSDK stand-in" : "FaceTecSDK stand-in " + sessionId;
    }

    public static void initializeInProductionMode(Context context, String productionKey, String deviceKeyIdentifier,
            String publicEncryptionKey, InitializeCallback callback) {
        callback.onCompletion(false);
    }

    /** Told whether initializing succeeded. */
    public abstract static class InitializeCallback {
        public abstract void onCompletion(boolean successful);
    }
}
