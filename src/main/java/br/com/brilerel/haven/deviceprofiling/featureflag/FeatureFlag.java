package br.com.brilerel.haven.deviceprofiling.featureflag;

import android.content.Context;

import org.json.JSONObject;

/** The feature flags that the last INIT response set; all on until one arrives. */
public final class FeatureFlag {
    private static FeatureFlagValues values = new FeatureFlagValues(true);

    private FeatureFlag() {
    }

    public static void setFeatureFlagInit(JSONObject json, Context context) {
        values = new FeatureFlagValues(json);
    }
}
