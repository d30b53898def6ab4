package br.com.brilerel.haven.deviceprofiling.featureflag;

import org.json.JSONObject;

/** Client threat flags from the server's feature-flag JSON, or all set to one value. */
public class FeatureFlagClientThreat {
    private final JSONObject flags;
    private final boolean enabled;

    public FeatureFlagClientThreat(JSONObject flags) {
        this.flags = flags;
        this.enabled = false;
    }

    public FeatureFlagClientThreat(boolean enabled) {
        this.flags = new JSONObject();
        this.enabled = enabled;
    }
}
