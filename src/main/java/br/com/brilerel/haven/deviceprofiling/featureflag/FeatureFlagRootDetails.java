package br.com.brilerel.haven.deviceprofiling.featureflag;

import org.json.JSONObject;

/** Root detail flags from the server's feature-flag JSON, or all set to one value. */
public class FeatureFlagRootDetails {
    private final JSONObject flags;
    private final boolean enabled;

    public FeatureFlagRootDetails(JSONObject flags) {
        this.flags = flags;
        this.enabled = false;
    }

    public FeatureFlagRootDetails(Boolean enabled) {
        this.flags = new JSONObject();
        this.enabled = enabled;
    }
}
