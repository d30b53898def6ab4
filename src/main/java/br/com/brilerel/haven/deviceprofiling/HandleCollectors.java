package br.com.brilerel.haven.deviceprofiling;

import android.content.Context;

import br.com.brilerel.haven.collector.Collectors;
import br.com.brilerel.haven.collector.HardwareInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Runs the collectors and returns what they gathered, one JSON object each. */
final class HandleCollectors {
    private HandleCollectors() {
    }

    static ArrayList<JSONObject> collect(Context context) {
        HardwareInfo hardware = new Collectors(context).HardwareInfo;
        ArrayList<JSONObject> collected = new ArrayList<>();
        try {
            collected.add(new JSONObject()
                    .put("model", hardware.getDeviceModel())
                    .put("os", hardware.getDeviceOS())
                    .put("board", hardware.getBoard())
                    .put("product", hardware.getProduct())
                    .put("screen", hardware.getScreenResolution())
                    .put("fingerprint", hardware.getHasFingerprint()));
        } catch (JSONException ignored) {
            // values always fit
        }
        return collected;
    }
}
