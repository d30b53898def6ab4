/* Stand-in for the FaceTec SDK (served by no registry): only the members this project calls. */
package com.facetec.sdk;

/** Holds the customizations the next session is drawn with: the default, low light and dynamic dimming ones. */
public final class FaceTecSDK {
    static FaceTecCustomization customization;
    static FaceTecCustomization lowLightCustomization;
    static FaceTecCustomization dynamicDimmingCustomization;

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
}
