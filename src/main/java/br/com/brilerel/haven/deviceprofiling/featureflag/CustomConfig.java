package br.com.brilerel.haven.deviceprofiling.featureflag;

import org.json.JSONObject;

/** The custom settings that the last INIT response set. */
public final class CustomConfig {
    private static JSONObject config = new JSONObject();

    private CustomConfig() {
    }

    public static void setCustomConfigInit(JSONObject json) {
        config = json;
    }
}
